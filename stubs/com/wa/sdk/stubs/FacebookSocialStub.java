/*
 * Stand-in for the FACEBOOK social module (component.FACEBOOK.SOC) that a host bundles; not part of
 * the library. The invite calls run on into the WINGA common component (invite record, install and
 * event rewards on the backend), with the Facebook identity of FacebookUserStub. Every other call
 * that WASocialProxy routes answers its callback with code 200 and its own input as the data
 * (queries: an empty list, as nothing is shared with this stand-in).
 */
package com.wa.sdk.stubs;

import android.app.Activity;
import android.text.TextUtils;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.social.WAISocial;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 类：{@code FacebookSocialStub}
 * </p>
 * 描述：Facebook社交组件的替身，组件每次新建，所以状态是静态的
 */
public class FacebookSocialStub extends WAISocial {
    /** 本设备的Facebook身份收到的邀请请求id */
    private static final List<String> receivedRequests = new CopyOnWriteArrayList<>();
    private static final Set<String> joinedGroups = ConcurrentHashMap.newKeySet();
    private static volatile boolean gameSignedIn = false;

    /**
     * 只供测试调用：本设备的Facebook身份收到一个邀请请求
     */
    public static void receiveRequest(String requestId) {
        receivedRequests.add(requestId);
    }

    //--------------------------- 邀请，交给WINGA的CMN组件 --------------------------------------

    @Override
    public void createInviteRecord(String requestId, Collection<String> recipients, WACallback<WAResult> callback) {
        WAICommon common = common(callback);
        if (common != null) {
            common.createInviteRecord(FacebookUserStub.PLATFORM, requestId, TextUtils.join(",", recipients), callback);
        }
    }

    @Override
    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {
        WAICommon common = common(callback);
        if (common != null) {
            String[] session = FacebookUserStub.signIn();
            common.inviteInstallReward(FacebookUserStub.PLATFORM, session[0], session[1], TextUtils.join(",", receivedRequests), callback);
        }
    }

    @Override
    public void inviteEventReward(String eventName, WACallback<WAResult> callback) {
        WAICommon common = common(callback);
        if (common != null) {
            common.inviteEventReward(FacebookUserStub.PLATFORM, eventName, callback);
        }
    }

    private static WAICommon common(WACallback<WAResult> callback) {
        WAICommon common = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
        if (common == null && callback != null) {
            callback.onError(400, "WINGA platform not support module CMN", null, null);
        }
        return common;
    }

    //--------------------------- 其它调用，按输入回调 --------------------------------------

    private static <T> void answer(WACallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess(200, "success", result);
        }
    }

    private static <T extends WAResult> T filled(T result, Object data) {
        result.setCode(200);
        result.setMessage("success");
        result.setData(data);
        return result;
    }

    @Override
    public void share(Activity activity, WAShareContent content, boolean shareWithApi, String extInfo, WACallback<WAShareResult> callback) {
        answer(callback, filled(new WAShareResult(), content));
    }

    @Override
    public void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        answer(callback, filled(new WAResult(), appLinkUrl));
    }

    @Override
    public void queryInvitableFriends(Activity activity, long duration, WACallback<WAFriendsResult> callback) {
        answer(callback, filled(new WAFriendsResult(), new ArrayList<>()));
    }

    @Override
    public void sendRequest(Activity activity, String requestType, String title, String message, String objectId, List<String> receiptIds, WACallback<WARequestSendResult> callback, String extInfo) {
        answer(callback, filled(new WARequestSendResult(), receiptIds));
    }

    @Override
    public void gameInvite(Activity activity, String title, String message, List<String> platformIds, WACallback<WAInviteResult> callback) {
        answer(callback, filled(new WAInviteResult(), platformIds));
    }

    @Override
    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {
        answer(callback, filled(new WAFriendsResult(), new ArrayList<>()));
    }

    @Override
    public void inviteFriendUI(Activity activity, String message, WACallback<WARequestSendResult> callback) {
        answer(callback, filled(new WARequestSendResult(), message));
    }

    @Override
    public void queryInitInfoIntent(Activity activity, WACallback<String> callback) {
        answer(callback, activity.getIntent().getDataString());
    }

    @Override
    public void queryUserDetail(Activity activity, String platformId, WACallback<String> callback) {
        answer(callback, platformId);
    }

    @Override
    public void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback) {
        answer(callback, filled(new WAFBGraphObjectResult(), new ArrayList<>()));
    }

    @Override
    public void fbSendGift(Activity activity, String title, String message, String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {
        answer(callback, filled(new WAGiftingResult(), receipts));
    }

    @Override
    public void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {
        answer(callback, filled(new WAGiftingResult(), receipts));
    }

    @Override
    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        answer(callback, filled(new WAFBGameRequestResult(), new ArrayList<>()));
    }

    @Override
    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        answer(callback, filled(new WAFBGameRequestResult(), new ArrayList<>()));
    }

    @Override
    public void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
        answer(callback, filled(new WAResult(), requestId));
    }

    @Override
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
        gameSignedIn = true;
        answer(callback, new WAPlayer());
    }

    @Override
    public void signOutGame() {
        gameSignedIn = false;
    }

    @Override
    public boolean isGameSignedIn() {
        return gameSignedIn;
    }

    @Override
    public void unlockAchievement(String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        answer(callback, filled(new WAUpdateAchievementResult(), achievementId));
    }

    @Override
    public void increaseAchievement(String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        answer(callback, filled(new WAUpdateAchievementResult(), achievementId));
    }

    @Override
    public void setStepsAchievement(String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        answer(callback, filled(new WAUpdateAchievementResult(), achievementId));
    }

    @Override
    public void revealAchievement(String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        answer(callback, filled(new WAUpdateAchievementResult(), achievementId));
    }

    @Override
    public void loadAchievements(boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        answer(callback, filled(new WALoadAchievementResult(), new ArrayList<>()));
    }

    @Override
    public int displayAchievement(Activity activity) {
        return 200;
    }

    @Override
    public int displayAchievement(Activity activity, WACallback<WAResult> callback) {
        answer(callback, filled(new WAResult(), null));
        return 200;
    }

    @Override
    public void getGroupByGid(Activity activity, String[] gids, String extInfo, WACallback<WAGroupResult> callback) {
        answer(callback, filled(new WAGroupResult(), Arrays.asList(gids)));
    }

    @Override
    public void getCurrentAppLinkedGroup(Activity activity, String extInfo, WACallback<WAGroupResult> callback) {
        answer(callback, filled(new WAGroupResult(), new ArrayList<>()));
    }

    @Override
    public void getCurrentUserGroup(Activity activity, String extInfo, WACallback<WAGroupResult> callback) {
        answer(callback, filled(new WAGroupResult(), new ArrayList<>(joinedGroups)));
    }

    @Override
    public void isCurrentUserGroupMember(Activity activity, String groupId, String extInfo, WACallback<Boolean> callback) {
        answer(callback, joinedGroups.contains(groupId));
    }

    @Override
    public void joinGroup(Activity activity, String groupId, String extInfo, WACallback<WAResult> callback) {
        joinedGroups.add(groupId);
        answer(callback, filled(new WAResult(), groupId));
    }

    @Override
    public void uploadScore(Activity activity, int topnid, String score, WACallback<Integer> callback) {
        answer(callback, topnid);
    }

    @Override
    public void queryRankFriend(Activity activity, int topnid, boolean orderby, WACallback<WARankResult> callback) {
        answer(callback, filled(new WARankResult(), new ArrayList<>()));
    }

    @Override
    public void queryGlobalRankList(Activity activity, int topnid, boolean orderby, WACallback<WARankResult> callback) {
        answer(callback, filled(new WARankResult(), new ArrayList<>()));
    }

    @Override
    public void queryGlobalRankListUI(Activity activity, int topnid, WACallback<Integer> callback) {
        answer(callback, topnid);
    }
}
