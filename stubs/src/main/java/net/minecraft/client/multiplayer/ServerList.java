// Stand-in for the game's saved server list: kept as servers.json in the game folder.
package net.minecraft.client.multiplayer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final Path file;
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        // Saved as JSON in servers.json here, whereas the game keeps its server list as NBT in
        // servers.dat.
        this.file = minecraft.gameDirectory.toPath().resolve("servers.json");
    }

    /** Reads the file again; a missing or unreadable file gives an empty list, as on a first start. */
    public void load() {
        servers.clear();
        if (!Files.isRegularFile(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            for (var element : new Gson().fromJson(reader, JsonArray.class)) {
                JsonObject entry = element.getAsJsonObject();
                servers.add(new ServerData(entry.get("name").getAsString(), entry.get("ip").getAsString()));
            }
        } catch (IOException | RuntimeException e) {
            servers.clear();
        }
    }

    public void save() {
        JsonArray array = new JsonArray();
        for (ServerData server : servers) {
            JsonObject entry = new JsonObject();
            // Only name and ip are written; the game also saves other entry fields, such as the
            // server icon.
            entry.addProperty("name", server.name);
            entry.addProperty("ip", server.ip);
            array.add(entry);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(array));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public ServerData get(int index) {
        return servers.get(index);
    }

    public void add(ServerData server) {
        servers.add(server);
    }

    public void remove(ServerData server) {
        servers.remove(server);
    }

    public int size() {
        return servers.size();
    }
}
