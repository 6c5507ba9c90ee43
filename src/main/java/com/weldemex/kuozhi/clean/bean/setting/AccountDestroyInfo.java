package com.weldemex.kuozhi.clean.bean.setting;

/**
 * The user's account destruction state and the agreement (HTML) shown before applying.
 */
public class AccountDestroyInfo {

    private boolean applied;
    private String agreement;

    public boolean isApplied() {
        return applied;
    }

    public String getAgreement() {
        return agreement;
    }
}
