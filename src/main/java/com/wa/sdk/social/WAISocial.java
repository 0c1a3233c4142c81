/*
 * Declares every social call a platform component can serve: sharing, invites and friends,
 * Facebook gifts and requests, game sign-in and achievements, groups and leaderboards. Each method
 * has a do-nothing default body, so a component overrides only the calls its platform supports and
 * the rest stay silent. In the default bodies no callback is ever invoked, isGameSignedIn answers
 * false and both displayAchievement overloads return 400.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

/**
 * <p>
 * 类：{@code WAISocial}
 * </p>
 * 描述：社交组件的基类。每个调用只有部分平台支持（分享、好友、礼物、成就、群组、排行榜），
 * 所以都有空的默认实现，平台组件只覆盖自己支持的方法。
 */
public abstract class WAISocial {

    //--------------------------- 分享、邀请、好友 --------------------------------------

    public void share(Activity activity, WAShareContent content, boolean shareWithApi, String extInfo, WACallback<WAShareResult> callback) {}

    /**
     * The default body never calls the callback, so a caller waiting on it gets no answer when the
     * component does not override this method.
     */
    public void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {}

    public void queryInvitableFriends(Activity activity, long duration, WACallback<WAFriendsResult> callback) {}

    public void sendRequest(Activity activity, String requestType, String title, String message, String objectId, List<String> receiptIds, WACallback<WARequestSendResult> callback, String extInfo) {}

    public void gameInvite(Activity activity, String title, String message, List<String> platformIds, WACallback<WAInviteResult> callback) {}

    /**
     * createInviteRecord and inviteEventReward take no Activity, so overrides have none to show UI
     * with.
     */
    public void createInviteRecord(String requestId, Collection<String> recipients, WACallback<WAResult> callback) {}

    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {}

    public void inviteEventReward(String eventName, WACallback<WAResult> callback) {}

    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {}

    public void inviteFriendUI(Activity activity, String message, WACallback<WARequestSendResult> callback) {}

    /**
     * queryInitInfoIntent and queryUserDetail report through WACallback<String>, a plain string
     * rather than a WAResult subclass.
     */
    public void queryInitInfoIntent(Activity activity, WACallback<String> callback) {}

    public void queryUserDetail(Activity activity, String platformId, WACallback<String> callback) {}

    //--------------------------- Facebook --------------------------------------

    public void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback) {}

    /**
     * fbSendGift and fbAskForGift have the same parameters; overriding one leaves the other a
     * no-op.
     */
    public void fbSendGift(Activity activity, String title, String message, String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {}

    public void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {}

    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {}

    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {}

    public void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {}

    //--------------------------- 游戏服务、成就 --------------------------------------

    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {}

    /**
     * signOutGame does nothing by default, and isGameSignedIn stays false unless overridden, so a
     * component that overrides signInGame needs to override isGameSignedIn too for callers to see
     * the state.
     */
    public void signOutGame() {}

    public boolean isGameSignedIn() {
        return false;
    }

    public void unlockAchievement(String achievementId, WACallback<WAUpdateAchievementResult> callback) {}

    public void increaseAchievement(String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {}

    public void setStepsAchievement(String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {}

    public void revealAchievement(String achievementId, WACallback<WAUpdateAchievementResult> callback) {}

    public void loadAchievements(boolean forceReload, WACallback<WALoadAchievementResult> callback) {}

    /**
     * 显示成就页面
     * @return 状态码，不支持时为400（与WASocialProxy找不到组件时相同）
     */
    public int displayAchievement(Activity activity) {
        return 400;
    }

    /**
     * This overload also returns 400 without calling the callback, so a platform must override
     * both overloads to support both.
     */
    public int displayAchievement(Activity activity, WACallback<WAResult> callback) {
        return 400;
    }

    //--------------------------- 群组 --------------------------------------

    public void getGroupByGid(Activity activity, String[] gids, String extInfo, WACallback<WAGroupResult> callback) {}

    /**
     * Group calls take extInfo just before the callback, and by default none of them answer.
     */
    public void getCurrentAppLinkedGroup(Activity activity, String extInfo, WACallback<WAGroupResult> callback) {}

    public void getCurrentUserGroup(Activity activity, String extInfo, WACallback<WAGroupResult> callback) {}

    /**
     * By default nothing is delivered to this callback, not even false.
     */
    public void isCurrentUserGroupMember(Activity activity, String groupId, String extInfo, WACallback<Boolean> callback) {}

    public void joinGroup(Activity activity, String groupId, String extInfo, WACallback<WAResult> callback) {}

    /**
     * There is no callback, so a failure to open the page can only be handled inside the
     * component.
     */
    public void openGroupPage(Activity activity, String groupUri, String extInfo) {}

    //--------------------------- 排行榜 --------------------------------------

    public void uploadScore(Activity activity, int topnid, String score, WACallback<Integer> callback) {}

    public void queryRankFriend(Activity activity, int topnid, boolean orderby, WACallback<WARankResult> callback) {}

    public void queryGlobalRankList(Activity activity, int topnid, boolean orderby, WACallback<WARankResult> callback) {}

    /**
     * queryGlobalRankListUI and uploadScore report an Integer rather than a WAResult subclass.
     */
    public void queryGlobalRankListUI(Activity activity, int topnid, WACallback<Integer> callback) {}

    /**
     * WASocialProxy.entryShareInit对每个已注册的SOC组件调用，需要在入口处理Intent的组件才覆盖
     */
    public void entryShareInit(Activity activity, Intent intent) {}
}
