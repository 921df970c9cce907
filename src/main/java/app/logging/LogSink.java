package app.logging;

/**
 * <p>ロギングフレームワークにおける、ログの出力先を表します。
 */

public interface LogSink {

    /**
     * <p><em>event</em>を出力します。
     * @param event 出力するイベント
     */
    void append(final LogEvent event);

}
