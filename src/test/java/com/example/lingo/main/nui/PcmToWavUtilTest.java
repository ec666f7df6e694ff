/*
 * A single test converts 1000 bytes of raw samples with PcmToWavUtil, set for 16000 Hz, one
 * channel and 16-bit PCM. It checks each field of the 44-byte WAV header, that the samples follow
 * the header unchanged, and that the source file no longer exists when the last argument is true.
 */
package com.example.lingo.main.nui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class PcmToWavUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wavHeaderDescribesTheSamplesThatFollow() throws Exception {
        byte[] samples = new byte[1000];
        // Each byte holds its index mod 256, so any shifted or dropped byte breaks the array
        // comparison.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        File pcm = folder.newFile("a.pcm");
        Files.write(pcm.toPath(), samples);
        File wav = new File(folder.getRoot(), "a.wav");

        new PcmToWavUtil(16000, 1, AudioFormat.ENCODING_PCM_16BIT, 256).pcmToWav(pcm.getPath(), wav.getPath(), true);

        byte[] out = Files.readAllBytes(wav.toPath());
        ByteBuffer b = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(out, 0, 4));
        // The RIFF size is 36 header bytes after this field plus the 1000 data bytes.
        assertEquals(36 + 1000, b.getInt(4));
        assertEquals("WAVEfmt ", new String(out, 8, 8));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));      // PCM
        assertEquals(1, b.getShort(22));      // channels
        assertEquals(16000, b.getInt(24));    // sample rate
        // The byte rate is 16000 * 1 channel * 2 bytes = 32000, and the block align is 1 * 2 = 2.
        assertEquals(32000, b.getInt(28));    // byte rate
        assertEquals(2, b.getShort(32));      // block align
        assertEquals(16, b.getShort(34));     // bits per sample
        assertEquals("data", new String(out, 36, 4));
        assertEquals(1000, b.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(out, 44, out.length));
        // The source PCM file is removed after the conversion.
        assertFalse(pcm.exists());
    }
}
