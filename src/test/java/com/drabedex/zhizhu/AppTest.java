package com.drabedex.zhizhu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabedex.zhizhu.bean.User;
import com.drabedex.zhizhu.server.StandInServer;
import com.drabedex.zhizhu.ui.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Each test gets a fresh stand-in server on 127.0.0.1, and the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		System.setProperty("zhizhu.server", server.address());
		UserManager.ins().loginUser = new User();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, at most about five seconds. */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** Lets answers on their way arrive. */
	protected static void settle() throws InterruptedException {
		waitFor(() -> false);
	}
}
