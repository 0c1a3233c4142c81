/*
 * Lists the platforms a user can bind, shows which are bound, and lets the user bind, unbind,
 * create a new account or switch accounts. On view creation it lists the login types, fetching
 * them through LoadLoginTypesCallback if none are held. It then queries bound accounts through
 * AccountsFetchCallback, which fills accountsByPlatform and wingaUserIds. Bind, unbind and create
 * each show a loading dialog and hand the outcome to a callback class. These helper classes read
 * and write the package-private fields directly.
 */
package com.wa.sdk.wa.user.ui.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.ConfigManager;
import com.wa.sdk.wa.core.model.OnlineParameter;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.WASdkLoginManager;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;
import com.wa.sdk.wa.widget.CustomDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class AccountManagerFragment extends BaseFragment {

	ProgressBar progressBar;

	/**
	 * USR components by platform; a login type is listed only when its platform is a key.
	 */
	private final Map components = new HashMap();
	AccountListAdapter adapter;

	/**
	 * Bound accounts other than WINGA, keyed by platform; its size decides whether an unbind is
	 * allowed.
	 */
	final Map accountsByPlatform = new HashMap();
	/**
	 * User ids of bound WINGA accounts, checked against the client id before the last other
	 * account may be unbound.
	 */
	final SortedSet wingaUserIds = new TreeSet();

	/**
	 * Set once a fetch returns at least one account; while false, each showAccounts starts a new
	 * fetch.
	 */
	boolean accountsLoaded = false;
	/**
	 * Set by FetchCancelListener when the loading dialog is cancelled, so a late fetch result is
	 * ignored; reset at the start of each fetch or bind.
	 */
	boolean fetchCancelled = false;

	public static AccountManagerFragment newInstance(Bundle args){
		AccountManagerFragment fragment = new AccountManagerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loaded before any list is built, since showAccounts filters on this map.
		components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));

		adapter = new AccountListAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wa_sdk_fragment_account_manager, container, false);

		initViews(view);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so progressBar and the list exist when results arrive.
		loadAccounts();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wa_sdk_btn_account_create) {
			confirmCreateAccount();
		} else if (v.getId() == R.id.wa_sdk_btn_account_switch) {//切换账号
			openSwitchAccount();
		}
	}

	Button createButton;
	private Button switchButton;

	private void initViews(View view) {
		setTitle();

		ListView listView = view.findViewById(R.id.wa_sdk_lv_account_list);
		listView.setAdapter(adapter);
		progressBar = view.findViewById(R.id.pb_account_manager_loading);

		createButton = view.findViewById(R.id.wa_sdk_btn_account_create);
		createButton.setOnClickListener(this);

		switchButton = view.findViewById(R.id.wa_sdk_btn_account_switch);
		switchButton.setOnClickListener(this);

		// Each button shows only when its online flag equals 1; with no parameters, the layout's
		// own visibility stays.
		OnlineParameter parameter = ConfigManager.getInstance().getOnlineParameter();
		if (parameter != null) {
			createButton.setVisibility(1 == parameter.getEnableNewAccount()? View.VISIBLE : View.GONE);
			switchButton.setVisibility(1 == parameter.getEnableChangeAccount()? View.VISIBLE : View.GONE);
		}
	}

	private void loadAccounts() {

		if (adapter != null) {

			Collection loginTypes = WASdkLoginManager.getInstance().getLoginTypes();
			// With no types held, they are fetched only if nothing is listed yet; otherwise the
			// progress bar is just hidden.
			if (loginTypes == null || loginTypes.isEmpty()) {

				if (adapter.isEmpty()) {
					progressBar.setVisibility(View.VISIBLE);
					WASdkLoginManager.getInstance().loadLoginTypes(new LoadLoginTypesCallback(this));
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}else{
				showAccounts(loginTypes);
			}
		}
	}

	void showAccounts(Collection loginTypes) {

		// Rebuilds the list, skipping empty, WINGA and GUEST platforms and those with no USR
		// component. For example, types WINGA, A and B with only A having a component list just A.
		// A null collection changes nothing.
		if (loginTypes != null) {
			adapter.clearAccounts(false);
			for (Object item : loginTypes) {
				LoginType loginType = (LoginType) item;
				String platform = loginType.getPlatform();

				if (StringUtil.isEmpty(platform) || "WINGA".equals(platform)
						|| "GUEST".equals(platform))
					continue;

				if (!components.containsKey(platform))
					continue;

				adapter.addAccount(loginType, false);
			}

			adapter.notifyDataSetChanged();

			if (!accountsLoaded) {
				fetchAccounts();    //查询绑定账号信息
			}
		}
	}

	private void setTitle() {

		FragmentActivity activity = getActivity();

		// Title, switching and finishing act only when hosted by WAAccountActivity; in any other
		// activity they do nothing.
		if( activity instanceof WAAccountActivity )
			((WAAccountActivity) activity).setTitleText(R.string.wa_sdk_account_manager);
	}

	private void openSwitchAccount() {

		FragmentActivity activity = getActivity();
		if( activity instanceof WAAccountActivity )
			((WAAccountActivity) activity).addFragmentToStackWithAnimation(SwitchAccountFragment.newInstance(null));//切换账号界面
	}

	/**
	 * 查询所有账号
	 */
	private void fetchAccounts() {

		// Cleared before the dialog shows, so a cancel from an earlier fetch cannot hide this
		// one's result.
		fetchCancelled = false;
		showLoadingDialog(null, true, false, new FetchCancelListener(this));
		AccountManager.getInstance().queryBoundAccounts(false, new AccountsFetchCallback(this));
	}

	/**
	 * 绑定账号（未绑定时）
	 */
	final void bindAccount(@NonNull String platform, @NonNull TextView statusText,
												 @NonNull Button unbindButton) {

		// Does nothing if the platform is already bound; the outcome goes to BindCallback.
		if (!accountsByPlatform.containsKey(platform)) {

			fetchCancelled = false;

			showLoadingDialog("", true, false,
					new BindCancelListener(this, unbindButton));

			// Kept disabled while the request runs, blocking a second tap; the button is passed to
			// both BindCancelListener and BindCallback.
			unbindButton.setEnabled(false);

			AccountManager.getInstance().bindingAccount(getActivity(), platform, "",
					new BindCallback(this, statusText, unbindButton, platform));
		}
	}

	/**
	 * Acts only on a platform present in accountsByPlatform. With two or more bound accounts, it
	 * unbinds at once. With exactly one, it asks for confirmation only when the device's client id
	 * is among the WINGA user ids; otherwise it only shows a not-allowed message.
	 */
	void confirmUnbind(@NonNull String platform, @NonNull String userId, @NonNull TextView statusText, @NonNull Button unbindButton) {
		if (!accountsByPlatform.isEmpty() && accountsByPlatform.containsKey(platform)) {
			if (accountsByPlatform.size() > 1) {    //校验绑定账号个数
				performUnbind(platform, userId, statusText, unbindButton);
			} else if (accountsByPlatform.size() == 1 && wingaUserIds.contains(WACoreProxy.getClientId(getActivity()))) {
				new CustomDialog(getActivity())
						.setTitleId(R.string.wa_sdk_warning).setMessageId(R.string.wa_sdk_warning_last_account)
						.setNegativeButton(R.string.wa_sdk_cancel, new DismissDialogListener(this))
						.setPositiveButton(R.string.wa_sdk_ok, new ConfirmUnbindListener(this, platform, userId, statusText, unbindButton))
						.show();
			} else {
				new CustomDialog(getActivity())
						.setTitleId(R.string.wa_sdk_unbind_account).setMessageId(R.string.wa_sdk_error_not_allow_unbind)
						.setPositiveButton(R.string.wa_sdk_ok, new DismissButtonListener(this))
						.show();
			}
		}
	}

	final void performUnbind(@NonNull String platform, @NonNull String userId,
							 @NonNull TextView statusText, @NonNull Button unbindButton) {

		WABindResult bindResult = new WABindResult();
		bindResult.setPlatform(platform);
		bindResult.setPlatformUserId(userId);

		showLoadingDialog(null, true, false,
				new EnableOnCancelListener(this, unbindButton));

		// UnbindCallback re-enables the button on success, error and cancel.
		unbindButton.setEnabled(false);

		// The unbind is done through unbindAccount, and UnbindCallback records the outcome in
		// bindResult.
		AccountManager.getInstance().unbindAccount(platform, userId,
				new UnbindCallback(this, platform, unbindButton, statusText, bindResult));
	}

	final void createAccount() {

		// The result goes to CreateAccountCallback, which re-enables createButton and, on success,
		// finishes the activity.
		showLoadingDialog(null, false, false, new CreateLoadingCancelListener(this));

		AccountManager.getInstance().createNewAccount(new CreateAccountCallback(this));
	}

	private void confirmCreateAccount() {
		// Disabled while the confirmation is open; the cancel button's listener and
		// CreateAccountCallback turn it back on.
		createButton.setEnabled(false);

		new CustomDialog(getActivity(), true, new CreateDialogCancelListener(this))
				.setTitleId(R.string.wa_sdk_warning).setMessageId(R.string.wa_sdk_warning_new_account)
				.setNegativeButton(R.string.wa_sdk_cancel, new CreateCancelClickListener(this))
				.setPositiveButton(R.string.wa_sdk_ok, new CreateConfirmClickListener(this))
				.show();
	}

	/**
	 * CreateAccountCallback calls this with result 2 and the new login result in the bundle.
	 */
	void finishWithResult(int result, Bundle bundle) {

		FragmentActivity activity = getActivity();
		if( activity instanceof WAAccountActivity){

			WAAccountActivity accountActivity = (WAAccountActivity) activity;

			accountActivity.setResult(result, bundle);
			accountActivity.exit();
		}
	}

	/**
	 * Masks the middle of a user id, keeping more characters at the ends as it grows. An id under
	 * 3 characters is returned unchanged. Lengths 3 to 5 keep the first and last ("abcde" gives
	 * "a***e"). Lengths 6 to 8 keep two at each end ("abcdefg" gives "ab***fg"). Lengths of 9 or
	 * more keep three at the start and four at the end.
	 */
	String maskAccountName(String userId) {
		if (userId == null || userId.length() < 3)
			return userId;

		StringBuilder builder = new StringBuilder(userId);
		if (userId.length() < 6) {
			for (int i = 1; i < builder.length() - 1; i++) {
				builder.replace(i, i + 1, "*");
			}
		} else if (userId.length() < 9) {
			for (int i = 2; i < builder.length() - 2; i++) {
				builder.replace(i, i + 1, "*");
			}
		} else {
			for (int i = 3; i < builder.length() - 4; i++) {
				builder.replace(i, i + 1, "*");
			}
		}

		// Deletes length minus 11 asterisks from index 3, leaving 11 characters with four
		// asterisks. For example, "abcdefghijkl" becomes "abc*****ijkl" and then "abc****ijkl".
		if (builder.length() > 11)
			builder.delete(3, builder.length() + 3 - 11);

		return builder.toString();
	}
}
