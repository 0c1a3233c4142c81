/*
 * Shows a grid of login platforms and runs the login for the one picked or for the cached one. The
 * constructor builds the views, loads the USR components and lists any login types the login
 * manager already holds. login then either fetches the types through LoadLoginTypesCallback or
 * goes straight on. A chosen platform is turned into a WAIUser component whose login reports to
 * LoginDialogCallback, which passes the outcome to the caller. The helper classes in this package
 * read the package-private fields callback, autoLogin, loginStore and adapter, so login must set
 * callback and autoLogin before any of them run.
 */
package com.wa.sdk.wa.user.logindialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.WASdkLoginManager;
import com.wa.sdk.wa.user.adapter.LoginFormAdapter;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends Dialog {

	/**
	 * Maps platform name to component, filled from the "USR" module in loadLoginTypes. A type whose
	 * platform is not a key here is never listed.
	 */
	private final Map components = new HashMap();

	/**
	 * The value given to login. It is handed to every component login as its last argument,
	 * whichever platform was picked.
	 */
	private String platform = "";

	/**
	 * Holds the cached login type. It is read for auto-login and written by LoginDialogCallback
	 * after a successful login when autoLogin is set.
	 */
	LoginConfigStore loginStore;
	boolean autoLogin = false;

	private LoadingDialog loadingDialog;
	private ProgressBar progressBar;

	/**
	 * The caller's listener; every helper callback and listener checks it for null before
	 * reporting through it.
	 */
	WACallback callback;

	/**
	 * One shared callback for every component login started from this dialog.
	 */
	private WACallback loginCallback = new LoginDialogCallback(this);

	/**
	 * Builds a dialog for the activity and starts the flow at once; the dialog appears only if no
	 * auto-login takes place.
	 */
	public static void showLoginDialog(Activity activity,
			boolean autoLogin, String platform, WACallback listener) {

		LoginDialog loginDialog = new LoginDialog(activity);
		loginDialog.login(autoLogin, platform, listener);
	}

	public LoginDialog(Context context) {
		// Looks up the theme by name in the app's resources; getIdentifier returns 0 when no such
		// style exists.
		this(context, getResourceId(context, "WASdkLoginDialogTheme", "style"));
	}

	public LoginDialog(Context context, int theme) {

		super(context, theme);

		initView(context);
	}

	public void login(boolean autoLogin, String platform, WACallback listener) {

		this.callback = listener;
		this.autoLogin = autoLogin;
		this.platform = platform;

		// Touches outside the dialog do not cancel it, so a cancel comes only from the close
		// button or a back press.
		setCanceledOnTouchOutside(false);

		// An empty adapter means no login types were cached yet. They are fetched first, and
		// LoadLoginTypesCallback then picks between auto-login and showing the dialog.
		if (adapter.isEmpty()) {

			showLoading();
			WASdkLoginManager.getInstance().loadLoginTypes(new LoadLoginTypesCallback(this, listener));
		} else {
			// Types are already listed, so the choice LoadLoginTypesCallback would make is made
			// here without a fetch. With autoLogin set and a cached type such as "GUEST", the
			// login starts and the dialog stays hidden; otherwise the picker is shown.
			String cachedType = loginStore.getCachedType();

			if (this.autoLogin && !StringUtil.isEmpty(cachedType)) {
				loginWithPlatform(cachedType);

			} else {
				show();
			}
		}
	}

	/**
	 * Rows of the platform grid; created in setupViews and filled by updateLoginTypes.
	 */
	LoginFormAdapter adapter;

	private void initView(Context context) {

		setContentView(R.layout.wa_sdk_layout_login_form);

		Window window = getWindow();
		if( window != null)
		{
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			window.setAttributes(lp);
		}

		loginStore = new LoginConfigStore(context);

		// setupViews must run before loadLoginTypes, because updateLoginTypes writes into the adapter
		// it creates.
		setupViews(context);
		loadLoginTypes();

		// Cancelling the dialog reaches the caller's callback through LoginDialogCancelListener.
		this.setOnCancelListener(new LoginDialogCancelListener(this));
	}

	private void setupViews(Context context) {

		GridView loginFormGrid =  findViewById(R.id.wa_sdk_gv_login_form);

		adapter = new LoginFormAdapter(getContext());
		loginFormGrid.setAdapter(adapter);

		loginFormGrid.setOnItemClickListener(new LoginItemClickListener(this));

		findViewById(R.id.wa_sdk_ibtn_login_form_left)
				.setOnClickListener(new LoginCloseClickListener(this));

		progressBar = findViewById(R.id.pb_login_form_loading);
	}

	private void loadLoginTypes() {

		components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));

		if (adapter != null) {

			Collection loginTypes = WASdkLoginManager.getInstance().getLoginTypes();

			updateLoginTypes(loginTypes);
		}
	}

	/**
	 * Adds each type whose platform has a USR component, then notifies the adapter once. A GUEST
	 * type is checked against the WINGA component but is added as itself. For example, with
	 * components WINGA and X, the types GUEST, X and Y list GUEST and X. Existing rows are not
	 * cleared first, and a null collection changes nothing.
	 */
	void updateLoginTypes(Collection loginTypes) {

		if (loginTypes != null) {
			for (Object item : loginTypes) {
				LoginType loginType = (LoginType) item;

				String platform = loginType.getPlatform();
				if ("GUEST".equals(platform)) {
					platform = "WINGA";
				}

				if (!components.containsKey(platform)) {
					continue;
				}

				adapter.addItem(loginType, false);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * An empty name reports error 400. For a known type, GUEST is mapped to WINGA; if that USR
	 * component exists and its WAIUser can be created, the login runs through it with loading
	 * shown. Any other known type reports -102.
	 */
	void loginWithPlatform(String platform) {

		if (StringUtil.isEmpty(platform)) {

			if (callback != null) {
				callback.onError(400, "Platform is null", null, null);
			}
			return;
		}

		// For a type the login manager does not know, clearLoginCache is called and the picker is shown.
		if (WASdkLoginManager.getInstance().hasLoginType(platform)) {

			String componentPlat = platform;
			if ("GUEST".equals(platform)) {
				componentPlat = "WINGA";
			}

			boolean supported = WASdkProperties.getInstance().isComponentSupported(componentPlat, "USR");

			WAComponent component = null;
			if (supported) {
				component = WASdkProperties.getInstance().getComponent(componentPlat, "USR");

				if( component != null ) {

					WAIUser user = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
					if (user != null)
					{
						showLoading();

						// The result arrives in loginCallback, which hides the loading indicator
						// on every outcome.
						user.login(getActivity(), false, loginCallback, this.platform);
						return;
					}
				}
			}

			// Reached when the component is unsupported, missing or cannot be created. Loading may
			// still be showing from the type fetch, so it is hidden here.
			hideLoading();
			if (callback != null)
				callback.onError(-102,
						"Login are not supported by platform: \"" + platform + "\"", null, null);

		} else {
			WASdkLoginManager.getInstance().clearLoginCache();

			hideLoading();
			show();
		}
	}

	/**
	 * Returns the context if it is an Activity, else unwraps one ContextWrapper level; any deeper
	 * wrapping throws RuntimeException.
	 */
	private Activity getActivity() {
		Context context = getContext();
		if (context instanceof Activity) {
			return (Activity) context;
		}

		if (context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
			if (context instanceof Activity) {
				return (Activity) context;
			}
		}
		throw new RuntimeException("Unable to get Activity.");
	}

	/**
	 * Creates a new loading dialog only when none is showing, so repeated calls do not stack
	 * dialogs.
	 */
	private void showLoading() {

		if (loadingDialog == null || !loadingDialog.isShowing())
			loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null);
	}

	/**
	 * The reference is cleared after cancelling so the next showLoading creates a fresh dialog.
	 */
	final void hideLoading() {

		if (loadingDialog != null && loadingDialog.isShowing()) {

			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	private static int getResourceId(Context context, String id, String type) {
		return context.getResources().getIdentifier(id, type, context.getPackageName());
	}

}
