package app.logging;

/**
 * <p>トレース可能なクラスを表すインターフェースです。
 * 本インターフェースを実装したクラスが
 * DIコンテナの管理下にある場合、
 * 次の各メソッドを実装することで
 * 各メソッドの処理前後にトレースを残すことができます。
 *
 * @see app.logging.TraceInterceptor
 */
public interface Traceable {

    /**
     * 本クラスのメソッドの実行開始時に呼び出されます。
     */
    void enter();

    /**
     * 本クラスのメソッドの実行終了時に呼び出されます
     */
    void exit();}
