/* Stand-in for the RxFFmpeg library, an Android-only native build that no registry serves: runs the machine's ffmpeg program. */
package io.microshow.rxffmpeg;

import java.io.IOException;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike RxFFmpeg, which reports progress through onProgress while ffmpeg runs, this stub
     * never calls onProgress.
     */
    public void runCommand(String[] command, IFFmpegListener listener) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() == 0) {
                listener.onFinish();
            } else {
                listener.onError(output);
            }
        } catch (IOException e) {
            listener.onError(e.getMessage());
        } catch (InterruptedException e) {
            listener.onCancel();
        }
    }
}
