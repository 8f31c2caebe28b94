package com.pelvolor.browsercn;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Picture;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

/** What the app needs from its host beyond Robolectric's own shadows (robolectric.properties installs these). */
public class HostShadows {
	/** Robolectric's own TabHost, TabSpec and TabActivity shadows only record tabs; these let the real ones start the tab activities. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Starts a tab's activity, as a child of the tab host's, the way Robolectric starts activities (its ActivityThread cannot embed one). */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		@RealObject
		private LocalActivityManager manager;
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			if (!started.containsKey(id)) {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> child = Robolectric.buildActivity(c, intent);
				shadowOf(child.get()).setParent(ReflectionHelpers.<Activity>getField(manager, "mParent"));
				started.put(id, child.create().start().postCreate(null).resume().get());
			}
			return started.get(id).getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	/** The host has no WebView provider behind GeolocationPermissions; the base class keeps nothing. */
	@Implements(GeolocationPermissions.class)
	public static class NoGeolocation {
		@Implementation
		protected static GeolocationPermissions getInstance() {
			return new GeolocationPermissions();
		}
	}

	/** The host draws no pages and lays no WebView out: a page's picture is blank and empty, taken on the WebView's thread as the platform checks. */
	@Implements(WebView.class)
	public static class BlankPage extends ShadowWebView {
		@RealObject
		private WebView view;

		@Implementation
		protected Picture capturePicture() {
			reflector(WebViewThread.class, view).checkThread();
			return new Picture();
		}
	}

	@ForType(WebView.class)
	interface WebViewThread {
		void checkThread();
	}
}
