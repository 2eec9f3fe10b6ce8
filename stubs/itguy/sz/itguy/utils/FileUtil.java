/* Stand-in for the WXLikeVideoRecorder library's file helpers (sz.itguy): called members only. */
package sz.itguy.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
