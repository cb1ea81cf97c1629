/*
 * Turns a ConvertParams request into an MP4 file. convert() queues the job on the single worker
 * thread of a lazily created singleton. transcode() decodes the source video, scales each decoded
 * YUV frame into the encoder's input image and muxes what the encoder produces. All video is
 * written in one loop; the first audio track, if there is one, is then copied sample by sample in
 * a second pass. Both tracks are shifted so the output starts at time zero, and a run that ends
 * normally or with an Exception posts a VideoConvertEvent from the worker thread.
 */
package ir.renneno.chizz.android.ui.publish;

import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Trims a video to [startTime, endTime] (microseconds) and re-encodes it as H.264 at the output
 * size and bitrate, keeping the rotation; audio samples of the range are copied as they are. Runs
 * off the main thread, one job at a time, and posts a VideoConvertEvent when done.
 */
public class VideoConverter {

    /**
     * Wait for each dequeue call, in microseconds (10 ms). When no buffer is ready in time, the
     * loop simply tries again on its next pass.
     */
    private static final long TIMEOUT_US = 10000;

    private static VideoConverter instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created lazily under the class lock, so every caller shares one single-thread executor and
     * conversions run one after another.
     */
    public static synchronized VideoConverter getInstance() {
        if (instance == null) {
            instance = new VideoConverter();
        }
        return instance;
    }

    public void convert(final ConvertParams params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any Exception, including codec state errors, is logged and reported as a failed
                // event instead of ending the worker's task silently.
                boolean failed = false;
                try {
                    transcode(params);
                } catch (Exception e) {
                    Log.e("VideoConverter", "conversion failed", e);
                    failed = true;
                }
                EventBus.getDefault().post(new VideoConvertEvent(failed));
            }
        });
    }

    private static void transcode(ConvertParams params) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            extractor.setDataSource(params.inputPath);
            int videoTrack = -1;
            int audioTrack = -1;
            // For video the last matching track is kept; for audio the first matching track is
            // kept.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (mime.startsWith("audio/") && audioTrack < 0) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                throw new IOException("no video track in " + params.inputPath);
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            // H.264 encoders want even sizes.
            int width = params.outputWidth & ~1;
            int height = params.outputHeight & ~1;
            // Clearing bit 0 rounds down, so an output of 641x361 becomes 640x360.
            MediaFormat outputFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            // scale() writes through Image planes using their row and pixel strides, so it works
            // with whichever flexible YUV 4:2:0 layout the encoder picks.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // A bitrate of zero or less falls back to 1024000 bits per second. The frame rate of
            // 25 and a key frame every 2 seconds are fixed.
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, params.bitrate > 0 ? params.bitrate : 1024000);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // No output surface is given, so decoded frames stay readable through getOutputImage.
            decoder.configure(inputFormat, null, null, 0);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            decoder.start();
            encoder.start();

            muxer = new MediaMuxer(params.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The pixels keep their stored orientation; players apply this hint when they display
            // the video.
            muxer.setOrientationHint(params.rotation);
            // Read now because MediaMuxer accepts tracks only before start(), so the audio track
            // is added together with the video track.
            MediaFormat audioFormat = audioTrack < 0 ? null : extractor.getTrackFormat(audioTrack);

            extractor.selectTrack(videoTrack);
            // Decoding has to begin at a key frame, so the seek lands at or before startTime. For
            // example, a start of 3.5 s with key frames every 2 s lands at 2 s.
            extractor.seekTo(params.startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            int muxerVideo = -1;
            int muxerAudio = -1;
            boolean done = false;
            // Each pass feeds the decoder, moves at most one decoded frame to the encoder and then
            // drains all ready encoder output. The loop ends when the encoder emits end of stream.
            while (!done) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        long time = extractor.getSampleTime();
                        // The end of the file, or the first sample after endTime, becomes the
                        // decoder's end of stream, and that sample is not queued.
                        if (size < 0 || time > params.endTime) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, time, 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    if (index >= 0) {
                        // The end-of-stream buffer may be empty. It is still passed on below so
                        // the encoder learns that the stream has ended.
                        decoderDone = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Frames before the start were decoded only to reach it.
                        boolean keep = decoded.size > 0 && decoded.presentationTimeUs >= params.startTime
                                && decoded.presentationTimeUs <= params.endTime;
                        if (keep || decoderDone) {
                            // A timeout of -1 waits as long as needed for a free encoder input.
                            // The drain loop at the end of each pass keeps inputs coming free.
                            int input = encoder.dequeueInputBuffer(-1);
                            if (keep) {
                                scale(decoder.getOutputImage(index), encoder.getInputImage(input));
                            }
                            // The size is one YUV 4:2:0 frame: width*height luma bytes plus a
                            // quarter of that for each of two chroma planes, so 640x360 gives
                            // 345600. With a start of 3.5 s, a frame at 3.6 s is queued at 100000
                            // µs.
                            encoder.queueInputBuffer(input, 0, keep ? width * height * 3 / 2 : 0,
                                    keep ? decoded.presentationTimeUs - params.startTime : 0,
                                    decoderDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        }
                        // Released without rendering because there is no surface, and the frame
                        // has already been copied into the encoder.
                        decoder.releaseOutputBuffer(index, false);
                    }
                }
                int index;
                // Drains every ready output before the next pass. Negative codes other than the
                // two handled here just go round the loop again.
                while (!done && (index = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US))
                        != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The encoder reports its real format once, before its first frame. Both
                        // muxer tracks are added here and the muxer is started.
                        muxerVideo = muxer.addTrack(encoder.getOutputFormat());
                        if (audioFormat != null) {
                            muxerAudio = muxer.addTrack(audioFormat);
                        }
                        muxer.start();
                    } else if (index >= 0) {
                        // Codec config data already travels in the format passed to addTrack, so
                        // it is not written again as a sample.
                        if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encoded.size > 0) {
                            muxer.writeSampleData(muxerVideo, encoder.getOutputBuffer(index), encoded);
                        }
                        encoder.releaseOutputBuffer(index, false);
                        done = (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
            }

            // Audio is written only after all the video, using the same extractor switched over to
            // the audio track.
            if (muxerAudio >= 0) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                extractor.seekTo(params.startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                // One 1 MiB buffer is reused for every audio sample.
                ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
                int size;
                // Stops at the end of the track or at the first sample after endTime. Samples
                // before startTime, which the sync seek can reach, are skipped.
                while ((size = extractor.readSampleData(buffer, 0)) >= 0
                        && extractor.getSampleTime() <= params.endTime) {
                    if (extractor.getSampleTime() >= params.startTime) {
                        // Only the key-frame bit is kept from the extractor's flags, and the time
                        // is shifted by startTime just as the video frames were.
                        encoded.set(0, size, extractor.getSampleTime() - params.startTime,
                                extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                        muxer.writeSampleData(muxerAudio, buffer, encoded);
                    }
                    extractor.advance();
                }
            }
            // Reached only after the encoder's end of stream, which comes after the format change
            // that started the muxer.
            muxer.stop();
        } finally {
            // Releases happen on every path. The codecs and the muxer are null-checked because an
            // exception can occur before they are created.
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Nearest-neighbour scaling of each YUV 4:2:0 plane from the decoded frame into the encoder's
     * input frame.
     */
    private static void scale(Image source, Image target) {
        // Source positions are taken relative to the crop rectangle, since decoder buffers can be
        // larger than the picture. For example, with a 1280x720 crop and a 640x360 target, luma
        // row 10 reads source row 10*720/360 = 20.
        Rect crop = source.getCropRect();
        for (int p = 0; p < 3; p++) {
            // In 4:2:0 the two chroma planes are half the size in both directions, so planes 1 and
            // 2 divide by 2.
            int div = p == 0 ? 1 : 2;
            Image.Plane in = source.getPlanes()[p];
            Image.Plane out = target.getPlanes()[p];
            ByteBuffer inBuffer = in.getBuffer();
            ByteBuffer outBuffer = out.getBuffer();
            int sourceWidth = crop.width() / div;
            int sourceHeight = crop.height() / div;
            int targetWidth = target.getWidth() / div;
            int targetHeight = target.getHeight() / div;
            for (int y = 0; y < targetHeight; y++) {
                // Integer division picks the source row at or below the exact position. The
                // strides turn rows and columns into byte offsets, so interleaved chroma with a
                // pixel stride of 2 is read correctly.
                int row = (crop.top / div + y * sourceHeight / targetHeight) * in.getRowStride();
                for (int x = 0; x < targetWidth; x++) {
                    int column = (crop.left / div + x * sourceWidth / targetWidth) * in.getPixelStride();
                    // An absolute put, so the buffer's position never moves and every offset is
                    // computed from zero.
                    outBuffer.put(y * out.getRowStride() + x * out.getPixelStride(),
                            inBuffer.get(row + column));
                }
            }
        }
    }

    /**
     * A conversion request. Sizes are unrotated; rotation is kept as a hint in the output. Times
     * are in microseconds.
     */
    public static class ConvertParams implements Parcelable {

        public int sourceWidth, sourceHeight, outputWidth, outputHeight, rotation, bitrate;

        public String inputPath, outputPath;

        public long startTime, endTime;

        public ConvertParams() { }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so a change to one must
         * be made in the other too.
         */
        ConvertParams(Parcel in) {
            sourceWidth = in.readInt();
            sourceHeight = in.readInt();
            outputWidth = in.readInt();
            outputHeight = in.readInt();
            rotation = in.readInt();
            bitrate = in.readInt();
            inputPath = in.readString();
            outputPath = in.readString();
            startTime = in.readLong();
            endTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(sourceWidth);
            dest.writeInt(sourceHeight);
            dest.writeInt(outputWidth);
            dest.writeInt(outputHeight);
            dest.writeInt(rotation);
            dest.writeInt(bitrate);
            dest.writeString(inputPath);
            dest.writeString(outputPath);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild ConvertParams, singly or as arrays, from a Parcel written by
         * writeToParcel.
         */
        public static final Creator<ConvertParams> CREATOR = new Creator<ConvertParams>() {
            @Override
            public ConvertParams createFromParcel(Parcel in) {
                return new ConvertParams(in);
            }

            @Override
            public ConvertParams[] newArray(int size) {
                return new ConvertParams[size];
            }
        };
    }
}
