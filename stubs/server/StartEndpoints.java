package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Endpoints called by the start and the main screen: the client configuration, the preload
 * configuration with the bottom tabs, the promo material, and the privacy protocol check, agree
 * and cancel.
 */
final class StartEndpoints {

    static void register(StubServer server) {
        DataSet data = server.data();

        // {"code":0,"data":{key: value}}: the client configuration that ConfigManager keeps.
        server.on("cloud/config/queryClient", request -> {
            JsonObject config = new JsonObject();
            for (Map.Entry<String, String> entry : data.clientConfig.entrySet()) {
                config.add(entry.getKey(), JsonParser.parseString(entry.getValue()));
            }
            return StubServer.ok(config);
        });

        // PreloadConfigTask (MainActivityTabManager): the bottom tabs and the start switches.
        server.on("preloading/config", request -> {
            List<Map<String, Object>> tabs = new ArrayList<>();
            for (String[] tab : data.bottomTabs) {
                tabs.add(StubServer.map("tabId", tab[0], "title", tab[1], "url", "", "icon", ""));
            }
            Map<String, Object> result = StubServer.ok(StubServer.map(
                    "recommendStreamStyle", "1",
                    "bottomTab", StubServer.map("showXabId", "", "navTabList", tabs)));
            result.put("addBsPopUpTime", 90);
            return result;
        });

        server.on("promo-material/get", request -> StubServer.ok(StubServer.map("materials", new ArrayList<>())));

        // {"code":0,"body":{"dataList":[{protocolType, protocolVersion}]}}
        server.on("protocol/checkNewVersion", request -> protocols(data.protocolVersions));

        // Body {"data":[{protocolType, protocolVersion}]}: stores what was agreed, answers the
        // current versions.
        server.on("protocol/agree", request -> {
            JsonElement json = request.json();
            JsonArray list = json != null && json.isJsonObject() && json.getAsJsonObject().has("data")
                    && json.getAsJsonObject().get("data").isJsonArray()
                    ? json.getAsJsonObject().getAsJsonArray("data") : null;
            if (list == null || list.size() == 0) {
                return StubServer.error(-1, "no protocols");
            }
            for (JsonElement item : list) {
                JsonObject protocol = item.getAsJsonObject();
                String type = protocol.has("protocolType") ? protocol.get("protocolType").getAsString() : null;
                if (type != null && data.protocolVersions.containsKey(type)) {
                    data.agreedProtocols.put(type, data.protocolVersions.get(type));
                }
            }
            return protocols(data.agreedProtocols);
        });

        server.on("protocol/cancel", request -> {
            data.agreedProtocols.clear();
            return StubServer.ok(null);
        });
    }

    private static Map<String, Object> protocols(Map<String, String> versions) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (versions) {
            for (Map.Entry<String, String> entry : versions.entrySet()) {
                list.add(StubServer.map("protocolType", entry.getKey(), "protocolVersion", entry.getValue()));
            }
        }
        Map<String, Object> result = StubServer.ok(null);
        result.put("body", StubServer.map("dataList", list));
        return result;
    }
}
