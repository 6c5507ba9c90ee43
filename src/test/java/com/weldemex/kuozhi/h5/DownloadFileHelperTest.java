/*
 * Drives the attachment download helper against the server: the plain form saves under the name
 * from the URL, the progress form prefixes the helper's title and "\_", and failures toast and
 * leave the attachment directory empty. Each helper is built on a fresh activity with the title
 * "t".
 */
package com.weldemex.kuozhi.h5;

import android.app.Activity;

import com.weldemex.kuozhi.AppTestCase;
import com.weldemex.kuozhi.clean.utils.biz.DownloadFileHelper;
import com.weldemex.kuozhi.v3.util.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

public class DownloadFileHelperTest extends AppTestCase {

    private DownloadFileHelper helper(String query) {
        // The query is appended to the server's download URL; "t" is the title the progress form
        // prefixes.
        return new DownloadFileHelper(start(Activity.class), app.host + "/attachments/download?" + query, "t");
    }

    private void failsWith(DownloadFileHelper helper) {
        // Clears earlier toasts so the wait matches this helper's failure toast.
        ShadowToast.reset();
        helper.downloadFileWithProgress();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bothFormsSaveUnderTheNameFromTheUrl() {
        File dir = CommonUtil.getAttachmentFileDir();
        helper("name=wps-guide.txt&articleId=1").downloadFile();
        File plain = new File(dir, "wps-guide.txt");
        waitFor(() -> plain.length() > 0);
        helper("name=wps-guide.txt&articleId=1").downloadFileWithProgress();
        // The progress form names the file title + "\_" + name, giving "t\_wps-guide.txt".
        File titled = new File(dir, "t\\_wps-guide.txt");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // Sorting fixes the order, so both names must be present and nothing else.
        assertArrayEquals(new String[]{"t\\_wps-guide.txt", "wps-guide.txt"}, sorted(dir.list()));
        waitFor(() -> titled.length() == plain.length());
    }

    private static String[] sorted(String[] names) {
        java.util.Arrays.sort(names);
        return names;
    }

    @Test
    public void aNameThatLeavesTheDirectoryIsRefused() {
        // The server serves the file; the first query parameter names it.
        File dir = CommonUtil.getAttachmentFileDir();
        failsWith(helper("x=../../escape.txt&name=wps-guide.txt&articleId=1"));
        // A first parameter with ../ segments must create no file outside the directory and none
        // inside it.
        assertFalse(new File(dir.getParentFile(), "escape.txt").exists());
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void aFailedDownloadSaysSo() {
        File dir = CommonUtil.getAttachmentFileDir();
        // The plain form runs first, then the progress form must fail; with the server stopped
        // even an existing name fails, and no file is left either time.
        helper("name=missing.txt&articleId=1").downloadFile();
        failsWith(helper("name=missing.txt&articleId=1"));
        assertArrayEquals(new String[0], dir.list());
        server.stop();
        failsWith(helper("name=wps-guide.txt&articleId=1"));
        assertArrayEquals(new String[0], dir.list());
    }
}
