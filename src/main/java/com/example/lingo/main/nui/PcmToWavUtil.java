/*
 * Converts a finished PCM recording into a playable WAV file by writing a header built from the
 * constructor's format and then copying the samples in chunks of bufferSize. The header needs the
 * data size in advance, and that size is taken from the PCM file's length.
 */
package com.example.lingo.main.nui;

import android.media.AudioFormat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps raw PCM samples in a WAV file: the 44-byte RIFF/WAVE header, then the samples.
 */
public class PcmToWavUtil {
    private static final String TAG = "PcmToWavUtil";
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;
    private final int bufferSize;

    public PcmToWavUtil(int sampleRate, int channels, int encoding, int bufferSize) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        // Any encoding other than 8-bit PCM is written as 16 bits per sample.
        this.bitsPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        this.bufferSize = bufferSize;
    }

    public void pcmToWav(String pcmPath, String wavPath, boolean deletePcm) {
        File pcm = new File(pcmPath);
        try (FileInputStream in = new FileInputStream(pcm);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            out.write(header(pcm.length()));
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "pcm to wav failed: " + e.getMessage());
            // On failure the PCM file is kept even when deletePcm is true.
            return;
        }
        if (deletePcm) {
            pcm.delete();
        }
    }

    private byte[] header(long dataLength) {
        // Example: 16 kHz mono 16-bit gives blockAlign 2 and a byte rate of 32000. For 32000 data
        // bytes the RIFF size is 32036, where 36 covers the header bytes after the first 8.
        int blockAlign = channels * bitsPerSample / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(sampleRate).putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample);
        header.put("data".getBytes()).putInt((int) dataLength);
        return header.array();
    }
}
