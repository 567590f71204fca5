// Stand-in for the Bukkit API (not the real Bukkit), written for this project: an object that a
// configuration can store as a map. The class also needs a static deserialize(Map) method (or a
// constructor taking a Map) to be read back.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
