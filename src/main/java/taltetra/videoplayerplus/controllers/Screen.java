/*
 * Four screen identifiers; each constant's ordinal follows its declaration order.
 */
package taltetra.videoplayerplus.controllers;

public enum Screen {

    MYCAL,
    SPORT_LIST,
    SINGLE_CALNDAR,
    SETTING
}
