package taltetra.videoplayerplus.videoeditor.Utils;

import android.graphics.Bitmap;

import com.squareup.gifencoder.Color;
import com.squareup.gifencoder.ColorQuantizer;
import com.squareup.gifencoder.HashMultiset;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.Multiset;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF to a stream, one Bitmap per frame. The logical screen takes the size of
 * the first frame; later frames of another size are scaled to it. The encoding itself is done by
 * com.squareup.gifencoder.
 */
public class GifEncoder {
    int m_nRepeat = 0;
    int m_nDelay = 0;
    int m_nQuality = 10;
    int m_nWidth, m_nHeight;
    OutputStream m_out;
    com.squareup.gifencoder.GifEncoder m_encoder;

    /**
     * Loop count written to the GIF: 0 (the default) loops forever, n > 0 plays n more times.
     */
    public void setRepeat(int nRepeat) {
        // Only read when the first frame creates the encoder, so a change after that has no effect
        // on the current GIF.
        m_nRepeat = Math.max(0, nRepeat);
    }

    /**
     * Frames per second; the delay of each frame is 1/fps, e.g. 10 fps gives 100 ms.
     */
    public void setFrameRate(float fps) {
        // Zero, a negative value or NaN keeps the previous delay. 30 fps gives round(33.3) = 33
        // ms. The delay is 0 until this is called.
        if (fps > 0f)
            m_nDelay = Math.round(1000f / fps);
    }

    /**
     * How finely the colours are reduced to the 256 a frame may hold: 1 looks at every pixel, n at
     * every n-th one; lower is finer and slower. Values below 1 count as 1.
     */
    public void setQuality(int nQuality) {
        m_nQuality = Math.max(1, nQuality);
    }

    public boolean start(OutputStream os) {
        if (os == null)
            return false;
        m_out = os;
        // Clearing the encoder makes the next frame start a new GIF with its own size.
        m_encoder = null;
        return true;
    }

    public boolean addFrame(Bitmap frame) {
        // Frames are refused before start, and after finish.
        if (m_out == null || frame == null)
            return false;
        try {
            if (m_encoder == null) {
                m_nWidth = frame.getWidth();
                m_nHeight = frame.getHeight();
                // The size and loop count are fixed here, by the first frame.
                m_encoder = new com.squareup.gifencoder.GifEncoder(m_out, m_nWidth, m_nHeight, m_nRepeat);
            }
            Bitmap bmp = frame;
            // Filtered scaling to the first frame's size. The aspect ratio is not kept, so 320×240
            // after 640×480 is stretched to fill it.
            if (frame.getWidth() != m_nWidth || frame.getHeight() != m_nHeight)
                bmp = Bitmap.createScaledBitmap(frame, m_nWidth, m_nHeight, true);

            // One int per pixel: a 640×480 frame needs 307,200 ints, about 1.2 MB.
            int[] pixels = new int[m_nWidth * m_nHeight];
            bmp.getPixels(pixels, 0, m_nWidth, 0, 0, m_nWidth, m_nHeight);
            // Only the scaled copy made above is recycled; the caller's bitmap is left alone.
            if (bmp != frame)
                bmp.recycle();

            ImageOptions options = new ImageOptions();
            // A new quantizer for every frame, so each frame gets its own palette.
            options.setColorQuantizer(new SampledQuantizer(m_nQuality));
            options.setDelay(m_nDelay, TimeUnit.MILLISECONDS);
            m_encoder.addImage(pixels, m_nWidth, options);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ends the GIF and flushes the stream, which stays open for the caller.
     */
    public boolean finish() {
        // Without a frame nothing was written, and there is nothing to end.
        if (m_encoder == null)
            return false;
        try {
            m_encoder.finishEncoding();
            m_out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Cleared even on failure, so addFrame returns false until start is called again.
            m_encoder = null;
            m_out = null;
        }
    }

    /**
     * Median cut over every n-th pixel of the frame.
     */
    static class SampledQuantizer implements ColorQuantizer {
        int m_nStep;

        SampledQuantizer(int nStep) {
            m_nStep = nStep;
        }

        @Override
        public Set<Color> quantize(Multiset<Color> colors, int maxColorCount) {
            // A step of 1 or less quantizes the full set.
            if (m_nStep <= 1)
                return MedianCutQuantizer.INSTANCE.quantize(colors, maxColorCount);

            Multiset<Color> sample = new HashMultiset<Color>();
            int i = 0;
            for (Color color : colors) {
                // The first element is always kept, so the sample is empty only when colors is.
                // Step 10 keeps the 1st, 11th, 21st and so on of the iteration order.
                if (i++ % m_nStep == 0)
                    sample.add(color);
            }
            return MedianCutQuantizer.INSTANCE.quantize(sample, maxColorCount);
        }
    }
}
