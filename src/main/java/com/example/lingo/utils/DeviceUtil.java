package com.example.lingo.utils;

import java.util.UUID;

/**
 * A stable id for this installation, made once and kept in storage.
 */
public enum DeviceUtil {
    INSTANCE;
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * Synchronized so two first calls cannot make and store two different ids.
     */
    public synchronized String getDeviceId() {
        String deviceId = StorageHelper.getStorageString(KEY_DEVICE_ID);
        // Storage returns "" for a key never saved.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            StorageHelper.saveStorageString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
