package com.wa.sdk.track;

/**
 * Parameters of events tracking.
 */
@SuppressWarnings("all")
public interface WAEventParameterName {

    /**
     * id of the game user, String
     */
    String USER_ID = "userId";

    /**
     * user level of a game or a character, String
     */
    String LEVEL = "level";

    /**
     * costed money at the event, double
     */
    String AMOUNT = "amount";

    /**
     * quantity of item, usually used in consuming event like: item_exchange or item_buy etc, int
     */
    String QUANTITY = "quantity";

    /**
     * name of the item, String
     */
    String ITEM_NAME = "itemName";

    /**
     * unique id of the item, String
     */
    String ITEM_ID = "itemId";

    /**
     * costed gold of the event, usually gold type item, double
     */
    String IAP_AMOUNT = "iapAmount";

    /**
     * name of the iap item
     */
    String IAP_NAME = "iapName";

    /**
     *unique id of the iap item
     */
    String IAP_ID = "iapId";

    /**
     * the virtual currency amount name user
     * current currency amount spent at a specific event
     */
    String CURRENCY_AMOUNT = "currencyAmount";

    /**
     * user current currency amount
     */
    String CURRENT_AMOUNT = "currentAmount";

    /**
     * virtual currency type name, currency market name
     */
    String CURRENCY_TYPE = "currencyType";

    /**
     * gold type parameter name
     */
    String GOLD_TYPE = "goldType";

    /**
     * name of task
     */
    String TASK_NAME = "taskName";

    /**
     * unique id of task
     */
    String TASK_ID = "taskId";

    /**
     * type of task
     */
    String TASK_TYPE = "taskType";

    /**
     * status of task
     */
    String TASK_STATUS = "taskStatus";

    /**
     * chapter, String
     */
    String CHAPTER = "chapter";

    /**
     * status parameter name
     */
    String STATUS = "status";

    /**
     * parameter name of gender of the player
     *
     * String
     */
    String GENDER = "gender";

    /**
     * name of chosen role type
     * String
     */
    String ROLE_TYPE  = "roleType";

    /**
     * Account type.
     */
    String ACCOUNT_TYPE = "accountType";

    /**
     * parameter name of payment type
     *
     * String
     */
    String PAYMENT_TYPE = "paymentType";

    /**
     * Nickname of character.
     */
    String NICKNAME = "nickname";

    /**
     * Indicates whether this user is first entering the game
     *
     * true or false
     */
    String IS_FIRST_ENTER = "isFirstEnter";

    /**
     * Time when the role was created.
     */
    String REGISTER_TIME = "registerTime";

    /**
     * unique id of the server, String
     */
    String SERVER_ID = "serverId";

    /**
     * VIP level of a user, can be String or int,
     */
    String VIP = "vip";

    /**
     * unique id of the game user, String
     */
    String GAME_USER_ID = "gameUserId";

    /**
     * game gold
     */
    String GAME_GOLD = "gameGold";

    /**
     * bound game gold
     */
    String BINDED_GAME_GOLD = "bindGameGold";

    /**
     * quantity of the item that purchased at a time.
     *
     * integer
     */
    String ITEM_AMOUNT = "itemAmount";

    /**
     * virtual coin amount name user current coin at a specific event
     */
    String VERTUAL_COIN_AMOUNT = "virtualCoinAmount";

    /**
     * virtual currency type name, currency market name
     */
    String VERTUAL_COIN_CURRENCY = "virtualCurrency";

    /**
     * money spent on this event
     *
     * currency is included
     * double
     */
    String PRICE = "price";

    /**
     * description of the event
     *
     * String
     */
    String DESCRIPTION = "description";

    /**
     * 经验或玩家等级
     */
    String SCORE = "score";

    /**
     * 战斗力
     */
    String FIGHTING = "fighting";

    /**
     * 开宝的入口
     *
     * 商店  攻击
     */
    String APPROACH = "approach";

    /**
     * int
     */
    String AGE = "age";
    /**
     * 事件发生的来源
     *
     * 商店，普攻，启示录
     */
    String SOURCE = "source";

    /**
     * true , false
     *
     * Boolean
     */
    String SUCCESS = "success";

    /**
     * id of transactions of purchasing or buying virtual currency
     *
     * String
     */
    String TRANSACTION_ID = "transactionId";

    /**
     * content type, like deck_id
     *
     * String
     */
    String CONTENT_TYPE = "contentType";

    /**
     * content id, like card_id
     *
     * String
     */
    String CONTENT_ID = "contentId";

    /**
     * 键盘搜索内容
     *
     * String
     */
    String SEARCH_STRING = "searchString";

    /**
     * type of the virtual item purchased or exchanged or consumed
     *
     * typically used to record what type of the item was at the event.
     * String
     */
    String ITEM_TYPE = "itemType";

    /**
     * 自定义参数
     */
    String CUSTOM_PARAMETER = "user-define-*";
}
