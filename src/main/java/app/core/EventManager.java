package app.core;

/**
 * App-wide state flags set by screens for the others.
 */
public class EventManager {

    private static final EventManager INSTANCE = new EventManager();

    private boolean needRefresh;
    private boolean showingSettlement;
    private boolean withdrawSuccess;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setShowingSettlement(boolean showingSettlement) {
        this.showingSettlement = showingSettlement;
    }

    public void notifyWithdrawSuccess(boolean withdrawSuccess) {
        this.withdrawSuccess = withdrawSuccess;
    }
}
