package config;

/**
 * Told when the reader's configuration changes.
 */
public interface ConfigChangeListener {

    /**
     * Takes no arguments, so nothing about the change itself is passed.
     */
    void onConfigChanged();
}
