package com.dralazo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dralazo.bean.App;
import com.dralazo.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import store.StoreServer;

/**
 * Starts the store stand-in and sets the host up for the tab host; launches the app as the
 * launcher does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StoreTestBase {

	@Before
	public void setUpHost() throws Exception {
		StoreServer.start();
		// Native graphics are first used here, on the main thread; a first use on the image
		// loader's threads aborts the JVM.
		BitmapFactory.decodeFile("stubs/img/icon_red.png");
		// LocalActivityManager fails at SDK 35 while this flag is on.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The app keeps these in static fields, which outlive a test.
		Constant.openDownloads = false;
		WebViewActivity.downloadActivity = null;
		MyApplication.getInstance().getDownloadThreads().clear();
		MyApplication.getInstance().urls.clear();
	}

	/** The manifest's MAIN/LAUNCHER activity, resolved from that intent and started. */
	protected static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, info.activityInfo.name);
		return start(intent);
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The names of the apps that a list shows. */
	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof App) {
				names.add(((App) item).name);
			}
		}
		return names;
	}

	/** Home's list, once it shows at least count apps. */
	protected static ListView homeList(Activity home, int count) throws InterruptedException {
		ListView list = home.findViewById(R.id.listview);
		waitFor(() -> names(list).size() >= count);
		return list;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The activity that a tab of the tab host shows, after a tap on that tab. */
	protected static Activity openTab(Activity tabHost, int tab, String id) {
		click(tabHost, tab);
		return ((ActivityGroup) tabHost).getLocalActivityManager().getActivity(id);
	}

	/** Builds the activity that the app's last startActivity asked for, as the system would. */
	protected static Activity startNext() throws Exception {
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
	}
}
