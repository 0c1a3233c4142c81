/*
 * Routes the game's social, game-service, group and leaderboard requests to whichever social
 * platform component is registered under a platform name. Each static method asks
 * WAComponentFactory for the component with that platform name and module "SOC", casts it to
 * WAISocial and forwards its arguments. When no component is found, the method reports error code
 * 400 to a non-null callback, writes an error log, or does both, depending on the method. The
 * class keeps no state of its own, so every call repeats the lookup and calls need no particular
 * order. getCurrChannel and entryShareInit instead walk every "SOC" component registered in
 * WASdkProperties.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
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
import java.util.Map;

/**
 * Holds only static methods and no fields, so nothing is cached between calls; whether the factory
 * returns a fresh or a shared component is decided by WAComponentFactory.
 */
public class WASocialProxy {

    //--------------------------- Invocation relation to social module --------------------------------------

    public static boolean isAvailable(String sns) {
        // Availability means only that the factory returns a non-null component for this platform
        // name in the "SOC" module; the component's own state is not checked.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");
        return socialIns != null;
    }

    /**
     * Picks one registered social platform name as the current channel by scanning the "SOC"
     * components in the map's iteration order.
     */
    public static String getCurrChannel() {
        // Stays as the empty string when no "SOC" component is registered, because the loop body
        // never runs.
        String currChannl = "";
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("SOC");
        for (WAComponent component : components.values()) {
            currChannl = component.getPlaf();
            // Stops at the first platform that is not "WINGA", so "WINGA" wins only when it is the
            // sole platform. With platforms WINGA then FACEBOOK, the result is FACEBOOK; with only
            // WINGA, it is WINGA.
            if (!currChannl.equals("WINGA") ) {
                break;
            }
        }
        return currChannl;
    }

    /**
     * Shares content through the named platform; content, the shareWithApi flag, extInfo and the
     * callback go to the component unchanged.
     */
    public static void share(Activity activity, String sns, WAShareContent content, boolean shareWithApi, String extInfo, WACallback<WAShareResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                // Uses the platform name in the text, so sns "GOOGLE" yields: Platform "GOOGLE"
                // not found module named "SOC". With a null callback the miss is silent, because
                // this method writes no log.
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.share(activity, content, shareWithApi, extInfo, callback);
        }
    }

    /**
     * Sends an app invite carrying the link and preview image URLs; a miss is reported only
     * through the callback, never logged.
     */
    public static void appInvite(Activity activity, String sns, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.appInvite(activity, appLinkUrl, previewImageUrl, callback);
        }
    }

    /**
     * Queries friends who can be invited; duration is passed through unchanged, so any meaning or
     * range check belongs to the component.
     */
    public static void queryInvitableFriends(Activity activity, String sns, long duration, WACallback<WAFriendsResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            socialIns.queryInvitableFriends(activity, duration, callback);
        }
    }

    /**
     * The callback comes before extInfo in both this method's and the component's parameter list,
     * so callers must keep that order.
     */
    public static void sendRequest(Activity activity, String sns, String requestType, String title, String message, String objectId, List<String> receiptIds, WACallback<WARequestSendResult> callback, String extInfo) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.sendRequest(activity, requestType, title, message, objectId, receiptIds, callback, extInfo);
        }
    }

    /**
     * Invites the listed platform IDs to the game with a title and message; a miss goes only to a
     * non-null callback.
     */
    public static void gameInvite(Activity activity, String sns, String title, String message, List<String> platformIds, WACallback<WAInviteResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.gameInvite(activity, title, message, platformIds, callback);
        }
    }

    /**
     * The Context argument is part of this overload's signature, but the component receives the
     * same three values as the overload without a context.
     */
    public static void createInviteRecord(Context context, String sns, String requestId, Collection<String> recipients, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.createInviteRecord(requestId, recipients, callback);
        }

    }

    /**
     * Records invite recipients for a request ID; it behaves the same as the Context overload
     * above.
     */
    public static void createInviteRecord(String sns, String requestId, Collection<String> recipients, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.createInviteRecord(requestId, recipients, callback);
        }

    }

    /**
     * Asks the named platform for the install reward tied to invites; the result arrives only
     * through the callback.
     */
    public static void inviteInstallReward(Activity activity, String sns, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.inviteInstallReward(activity, callback);
        }
    }


    /**
     * The activity is not forwarded: the component is called with only the event name and
     * callback, the same as the overload below.
     */
    public static void inviteEventReward(Activity activity, String sns, String eventName, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.inviteEventReward(eventName, callback);
        }
    }

    /**
     * Claims an invite reward for a named event on the given platform, with no activity needed.
     */
    public static void inviteEventReward(String sns, String eventName, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.inviteEventReward(eventName, callback);
        }
    }

    /**
     * Loads the current user's friends from the named platform, reporting the result or a 400 miss
     * through the callback.
     */
    public static void queryFriends(Activity activity, String sns, WACallback<WAFriendsResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.queryFriends(activity, callback);
        }
    }

    /**
     * Facebook-only: the platform is fixed to "FACEBOOK" instead of coming from an sns argument,
     * and the error text is fixed to match.
     */
    public static void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.queryFBGraphObjects(activity, objectType, callback);
        }
    }

    /**
     * Sends a gift request through the Facebook component for the given object ID and recipients;
     * a missing component gives a 400 to the callback.
     */
    public static void fbSendGift(Activity activity, String title, String message, String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.fbSendGift(activity, title, message, objectId, receipts, callback);
        }
    }

    /**
     * Asks the listed recipients for a gift through the Facebook component; it uses the same
     * lookup and error handling as fbSendGift.
     */
    public static void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> receipts, WACallback<WAGiftingResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.fbAskForGift(activity, title, message, objectId, receipts, callback);
        }
    }

    /**
     * Loads the gifts received through Facebook game requests; the result type is
     * WAFBGameRequestResult.
     */
    public static void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.fbQueryReceivedGifts(activity, callback);
        }
    }

    /**
     * Loads pending ask-for-gift requests from Facebook; it takes the same path as
     * fbQueryReceivedGifts.
     */
    public static void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.fbQueryAskForGiftRequests(activity, callback);
        }
    }

    /**
     * Deletes one Facebook request by its ID and reports the outcome through a plain WAResult
     * callback.
     */
    public static void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }

        } else {
            socialIns.fbDeleteRequest(activity, requestId, callback);
        }
    }

    //---------------------------Invocation relation to game service module Start--------------------------------------
    /**
     * Sign in to the game service of the given platform.
     *
     * @param activity The current activity.
     * @param callback The callback that receives the signed-in player.
     */
    public static void signInGame(Activity activity, String sns, final WACallback<WAPlayer> callback) {
        // Unlike the plain social calls above, the game-service calls also write an error log when
        // the platform is missing.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            // Only the callback call is guarded by this if; the log on the next statement runs on
            // every miss, even when the callback is null.
            if (callback != null)
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            LogUtil.e("WA_INTERFACE_1.1.4", "Sign in game service failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.signInGame(activity, callback);
        }

    }

    /**
     * Sign out of the game service of the given platform.
     */
    public static void signOutGame(String sns) {
        // Takes no callback, so a missing platform can be seen only in the error log.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Sign out game service failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.signOutGame();
        }
    }

    /**
     * Unlocks the achievement identified by {@code achievementId}.
     *
     * @param achievementId The ID of the achievement to unlock.
     */
    public static void unlockAchievement(String sns, String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        // Unlocks an achievement through the named platform's game service; a miss is both
        // reported with 400 to a non-null callback and logged.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {

            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Unlock achievement failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.unlockAchievement(achievementId, callback);
        }
    }

    /**
     * Increments the progress of the incremental achievement identified by
     * {@code achievementId} by the given number of {@code numSteps}.
     *
     * @param achievementId The ID of the achievement to increment steps in.
     * @param numSteps      The number of steps to increment the progress of the achievement.
     */
    public static void increaseAchievement(String sns, String achievementId, int numSteps, final WACallback<WAUpdateAchievementResult> callback) {
        // numSteps is forwarded as given, with no range or sign check here; the component decides
        // how it applies.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Increase achievement failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.increaseAchievement(achievementId, numSteps, callback);
        }
    }

    /**
     * Helper to display achievements.
     *
     * @param activity The current activity.
     */
    public static int displayAchievement(Activity activity, String sns) {
        // Returns an int status instead of using a callback: 400 when the platform is missing,
        // otherwise whatever the component's displayAchievement returns.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");
        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Display achievement failed: Platform \"" + sns + "\" not found");
            return 400;
        }
        return socialIns.displayAchievement(activity);
    }

    /**
     * Even with a callback supplied, a missing platform is signalled only by the returned 400 and
     * the log; the callback is not invoked on that path.
     */
    public static int displayAchievement(Activity activity, String sns, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Display achievement failed: Platform \"" + sns + "\" not found");
            return 400;
        }
        return socialIns.displayAchievement(activity, callback);
    }

    /**
     * Returns false both when the platform is missing and when the component reports no sign-in,
     * so false alone does not say which case happened.
     */
    public static boolean isGameSignedIn(String sns) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");
        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Display achievement failed: Platform \"" + sns + "\" not found");
            return false;
        }
        return socialIns.isGameSignedIn();
    }


    /**
     * Sets an incremental achievement's step count directly, unlike increaseAchievement, which
     * adds steps; the miss handling is the same.
     */
    public static void setStepsAchievement(String sns, String achievementId, int numSteps, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Set achievement steps failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.setStepsAchievement(achievementId, numSteps, callback);
        }
    }

    /**
     * Loads the achievements of the currently signed-in account.
     *
     * @param callback      The callback used to notify the caller of the result of the load.
     * @param forceReload   Whether the data should be reloaded.
     */
    public static void loadAchievements(String sns, boolean forceReload, final WACallback<WALoadAchievementResult> callback) {
        // forceReload is passed through to the component, which decides whether to bypass any
        // cached achievement data.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Load achievements failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.loadAchievements(forceReload, callback);
        }
    }

    /**
     * reveal achievement
     * @param sns
     * @param achievementId
     */
    public static void revealAchievement(String sns,  String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        // Reveals a hidden achievement by ID, with the same 400 callback and log on a missing
        // platform as the other achievement calls.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Reveal achievement failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.revealAchievement( achievementId, callback);
        }
    }

    /**
     * The gids array and extInfo go to the component unchanged; an empty or null array is left for
     * the component to handle.
     */
    public static void getGroupByGid(Activity activity, String sns, String[] gids,String extInfo, WACallback<WAGroupResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Get group by id failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.getGroupByGid(activity,gids, extInfo, callback);
        }
    }

    /**
     * Fetches the group linked to the current app on the named platform; a miss gets a 400
     * callback and a log.
     */
    public static void getCurrentAppLinkedGroup(Activity activity, String sns, String extInfo, WACallback<WAGroupResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Get Current app linked group failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.getCurrentAppLinkedGroup(activity,extInfo, callback);
        }
    }

    /**
     * Fetches the current user's groups; it follows the same lookup and error path as
     * getCurrentAppLinkedGroup.
     */
    public static void getCurrentUserGroup(Activity activity, String sns, String extInfo, WACallback<WAGroupResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Get current user group failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.getCurrentUserGroup(activity,extInfo, callback);
        }
    }

    /**
     * The callback carries a Boolean membership answer for groupId; a missing platform yields
     * onError instead of false.
     */
    public static void isCurrentUserGroupMember(Activity activity, String sns, String groupId, String extInfo, WACallback<Boolean> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Get current user if member of group failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.isCurrentUserGroupMember(activity,groupId, extInfo, callback);
        }
    }

    /**
     * Joins the given group through the named platform, reporting success or failure via a
     * WAResult callback.
     */
    public static void joinGroup(Activity activity, String sns, String groupId, String extInfo, WACallback<WAResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + sns + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("WA_INTERFACE_1.1.4", "Join group failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.joinGroup(activity,groupId, extInfo, callback);
        }
    }

    /**
     * Has no callback, so a missing platform shows up only as an error log.
     */
    public static void openGroupPage(Activity activity, String sns, String groupUri, String extInfo) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Open group page failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.openGroupPage(activity,groupUri, extInfo);
        }
    }

    /**
     * On a missing platform this only logs; the callback is never called, so a caller waiting on
     * it gets no reply.
     */
    public static void queryInitInfoIntent(Activity activity, String sns, WACallback<String> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Query Init Info Intent failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.queryInitInfoIntent(activity,callback);
        }
    }

    /**
     * Queries details for one platform user ID; like queryInitInfoIntent, a miss is logged but not
     * reported to the callback.
     */
    public static void queryUserDetail(Activity activity, String sns,String platformId, WACallback<String> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Query User Detail failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.queryUserDetail(activity,platformId,callback);
        }
    }

    /**
     * Opens the platform's friend-invite UI with a message; a missing platform is logged only, and
     * the callback is not called.
     */
    public static void inviteFriendUI(Activity activity, String sns,String message, WACallback<WARequestSendResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Invite Friend UI failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.inviteFriendUI(activity,message,callback);
        }
    }

    //--------- for leader board ----------------------
    public static void uploadScore(Activity activity, String sns,int topnid,String score, WACallback<Integer> callback) {
        // Submits a score, passed as a String, to the leaderboard identified by topnid; on a
        // missing platform the callback is not invoked.
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Upload Score failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.uploadScore(activity,topnid,score,callback);
        }
    }

    /**
     * orderby is forwarded as is to choose the ranking order among friends; a miss is logged only.
     */
    public static void queryRankFriend(Activity activity, String sns,int topnid,boolean orderby, WACallback<WARankResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Query Rank Friend failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.queryRankFriend(activity,topnid,orderby,callback);
        }
    }

    /**
     * Loads the global ranking for leaderboard topnid; it follows the same log-only miss path as
     * queryRankFriend.
     */
    public static void queryGlobalRankList(Activity activity, String sns,int topnid,boolean orderby, WACallback<WARankResult> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Query Global Rank List failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.queryGlobalRankList(activity,topnid,orderby,callback);
        }
    }

    /**
     * Asks the platform to show its own global ranking UI for topnid; the Integer callback is used
     * only when a component exists.
     */
    public static void queryGlobalRankListUI(Activity activity, String sns,int topnid, WACallback<Integer> callback) {
        WAISocial socialIns = (WAISocial) WAComponentFactory.createComponent(sns, "SOC");

        if (socialIns == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Query Global Rank List UI failed: Platform \"" + sns + "\" not found");
        } else {
            socialIns.queryGlobalRankListUI(activity,topnid,callback);
        }
    }


    /**
     * Passes the launching intent to every registered social component in turn, so each platform
     * can handle a share entry it recognises.
     */
    public static void entryShareInit(Activity activity,Intent intent) {
        Map<String, WAComponent>  components = WASdkProperties.getInstance().getComponentsByModule("SOC");
        for (WAComponent component : components.values()) {
            // Looks each component up by its own platform and module fields instead of the literal
            // "SOC", matching how it was registered.
            WAISocial ins = (WAISocial) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            // Skips registered entries for which the factory returns null, so one missing platform
            // does not stop the rest from receiving the intent.
            if(null!=ins){
                ins.entryShareInit(activity,intent);
            }
        }
    }

}
