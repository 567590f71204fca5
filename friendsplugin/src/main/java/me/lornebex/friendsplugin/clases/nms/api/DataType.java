/*
 * Names the two storage back ends a database setup can be marked with.
 */
package me.lornebex.friendsplugin.clases.nms.api;

enum DataType
{
    MYSQL,
    YML
}
