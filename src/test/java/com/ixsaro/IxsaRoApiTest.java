package com.ixsaro;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvonex.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old main screen's tracking: what the last run stored is sent as a session starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxsaRoApiTest {

    @Test
    public void storedMessagesStayUntilTheirUploadSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        new FileUtils(app).writeToFile(LogsFile.MSG_TMP, "{\"messages\":[]}");

        IxsaRoApi.getInstance(app).sessionStart(this); // the upload goes to the track host, which no server here answers

        assertTrue(new LogsFile(app).tmpMsgExits());
    }
}
