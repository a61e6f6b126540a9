/*
 * Collects connection-pool settings in one HikariConfig. Subclasses fill it in through the
 * setters, and SqlDatabase later reads it through getHikariConfig to build its pool. Every setting
 * therefore has to be made before a database is constructed from this object.
 */
package dev.bralatix.hyronicfriends.database;

import com.zaxxer.hikari.HikariConfig;

public abstract class SqlConfiguration {

    protected HikariConfig config;

    protected SqlConfiguration() {
        config = new HikariConfig();
    }

    public void setConnectionTimeout(int max) {
        config.setConnectionTimeout(max);
    }

    public void setMaxPoolSize(int max) {
        config.setMaximumPoolSize(max);
    }

    public void setMinimumIdle(int min) {
        config.setMinimumIdle(min);
    }

    public void setMaxLifetime(long lifetime) {
        config.setMaxLifetime(lifetime);
    }

    public void addProperty(String key, Object value) {
        config.addDataSourceProperty(key, value);
    }

    public void setJdbcUrl(String val) {
        config.setJdbcUrl(val);
    }

    public void setDriverClassName(String val) {
        config.setDriverClassName(val);
    }

    public void setUsername(String val) {
        config.setUsername(val);
    }

    public void setPassword(String val) {
        config.setPassword(val);
    }

    public HikariConfig getHikariConfig() {
        return config;
    }

    /**
     * Replaces the whole config object, so values set through the other setters before this call
     * stay on the old object and are not carried over.
     */
    public void setConfig(HikariConfig config) {
        this.config = config;
    }

}
