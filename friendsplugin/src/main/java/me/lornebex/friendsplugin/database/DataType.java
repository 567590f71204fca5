/*
 * Storage kinds; BaseUtil treats MYSQL as the database path and anything else as YAML.
 */
package me.lornebex.friendsplugin.database;

public enum DataType {

    MYSQL,
    YML,

}
