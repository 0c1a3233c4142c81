/*
 * Shows the login platforms a player can switch to, in a list sized to the screen, and switches
 * the account when one is tapped. initViews builds the list and its LoginFormAdapter. loadAccounts
 * then gathers the USR module's components and fills the list either from cached login types or
 * from an async load through AccountsLoadCallback. addAccounts keeps only the types whose platform
 * has a component. A tap reaches switchAccount through AccountItemClickListener, which shows a
 * loading dialog and calls WAUserProxy.switchAccount. SwitchLoginCallback then either closes the
 * activity with the result or shows an error toast.
 */
package com.wa.sdk.wa.user.ui.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.WASdkLoginManager;
import com.wa.sdk.wa.user.adapter.LoginFormAdapter;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for login account switcher
 *
 */
public class SwitchAccountFragment extends BaseFragment
{
  LoginFormAdapter accountAdapter;
  ProgressBar progressBar;
  /**
   * Platforms configured for the USR module, keyed by platform. It is filled in loadAccounts
   * before any rows are added, because addAccounts filters against it.
   */
  private final Map components = new HashMap();
  /**
   * One callback instance is reused for every switch attempt.
   */
  private WACallback switchCallback = new SwitchLoginCallback(this);

  public static SwitchAccountFragment newInstance(Bundle extras)
  {
    SwitchAccountFragment f = new SwitchAccountFragment();
    f.setArguments(extras);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.wa_sdk_fragment_switch_account, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onClick(View v)
  {
  }

  private void initViews(View view)
  {
    setTitle();
    ListView lvAccount = (ListView)view.findViewById(R.id.wa_sdk_lv_change_account_list);
    this.progressBar = ((ProgressBar)view.findViewById(R.id.pb_switch_account_loading));

    // The list width is 14 times the level-3 text size, kept at least 50 px narrower than the
    // screen. For example, a size of 40 gives 560: on a 600 px screen, 600 <= 610, so the width
    // becomes 550, while on a 1080 px screen it stays 560.
    int lvWidth = getResources().getDimensionPixelSize(R.dimen.wa_sdk_textSize_level3) * 14;
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    lvWidth = screenWidth <= lvWidth + 50 ? screenWidth - 50 : lvWidth;

    ViewGroup.LayoutParams lp = lvAccount.getLayoutParams();
    if (lp == null)
      lp = new ViewGroup.LayoutParams(lvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    else {
      lp.width = lvWidth;
    }
    lvAccount.setLayoutParams(lp);

    this.accountAdapter = new LoginFormAdapter(getActivity());
    lvAccount.setAdapter(this.accountAdapter);
    lvAccount.setOnItemClickListener(new AccountItemClickListener(this));
    loadAccounts();
  }

  private void loadAccounts()
  {
    this.components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));

    if (this.accountAdapter == null) return;
    Collection loginTypes = WASdkLoginManager.getInstance().getLoginTypes();
    // Cached login types are used when present. Otherwise they are loaded only if the list is
    // still empty, with the progress bar shown until the callback hides it.
    if ((loginTypes != null) && (!loginTypes.isEmpty()))
      addAccounts(loginTypes);
    else if (this.accountAdapter.isEmpty()) {
      this.progressBar.setVisibility(View.VISIBLE);
      WASdkLoginManager.getInstance().loadLoginTypes(new AccountsLoadCallback(this));
    }
    else
      this.progressBar.setVisibility(View.GONE);
  }

  void addAccounts(Collection<LoginType> loginTypes)
  {
    // A null collection leaves the list unchanged. Each kept type is added without notifying, and
    // a single notifyDataSetChanged then redraws the whole batch.
    if (loginTypes != null) {
      for (LoginType loginType : loginTypes) {
        String platform = loginType.getPlatform();
        // WINGA and GUEST share one entry, offered only for login flow type 1
        if ("WINGA".equals(platform) || "GUEST".equals(platform)) {
          if (1 != WASdkProperties.getInstance().getLoginFlowType())
          {
            continue;
          }
          platform = "WINGA";
        }
        // The check uses the mapped name, so a GUEST type is kept when a WINGA component exists;
        // the item added is still the original GUEST type.
        if (this.components.containsKey(platform)) {
          this.accountAdapter.addItem(loginType, false);
        }
      }

      this.accountAdapter.notifyDataSetChanged();
    }
  }

  private void setTitle()
  {
    FragmentActivity context = getActivity();
    if ((context instanceof WAAccountActivity))
      ((WAAccountActivity)context).setTitleText(R.string.wa_sdk_switch_account);
  }

  void switchAccount(String thirdPlatform)
  {
    showLoadingDialog(null, true, false, new SwitchLoadingListener(this));
    WAUserProxy.switchAccount(getActivity(), thirdPlatform, this.switchCallback);
  }

  void finishWithResult(int resultCode, Bundle bundle)
  {
    FragmentActivity context = getActivity();
    if ((context instanceof WAAccountActivity)) {
      ((WAAccountActivity)context).setResult(resultCode, bundle);
      ((WAAccountActivity)context).exit();
    }
  }

}
