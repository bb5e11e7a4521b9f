package app.core.user.view;

/**
 * Binding a WeChat account (PartExchangeActivity).
 */
public interface BindView {

    /** account: the bound account's name. */
    void authSucess(String account);

    /** 1119: the phone is not the account's; 1120: the WeChat account is bound elsewhere. */
    void authFailed(int errorCode, String errMsg);

    /** The account has a phone: WeChat is bound through a WeChat code with that phone. */
    void authWXWithCode();

    /** A bind request has started. */
    void showBinding();
}
