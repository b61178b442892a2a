/*
 * Enumerates fixed string tags, one per constant, that callers read back through getValue; the
 * tags mix styles, such as "TabMain_Banner" and "launchVip", so they cannot be derived from the
 * constant names.
 */
package com.bravidor.speedtestmaster.premium;

public enum  PurchaseEntrance {
    SETTING("setting"),
    REWARD_DIALOG("reward_dialog"),
    HISTORY_DIALOG("history_dialog"),
    HISTORY_ICON("history_icon"),
    RESULT_DIALOG("result_dialog"),
    RESULT("result"),
    TAB_MAIN_BANNER("TabMain_Banner"),
    TAB_MAIN_ICON("tab_main_icon"),
    PING_LIST("pinglist"),
    ACTIVITY10("activity10"),
    TOOL_DETECTER("tool_detecter"),
    HOMEPAGE("homepage"),
    LAUNCH_VIP("launchVip"),
    TOOL_DATA("tool_data"),
    LAUNCH_VIP_OFFER("launchVip_offer");

    private String value;

    PurchaseEntrance(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
