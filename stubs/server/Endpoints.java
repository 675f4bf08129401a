package server;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Registers every group of endpoints. Each issue adds its group in its own file and one line in
 * its own slot below (the blank lines keep the slots apart for merging).
 */
final class Endpoints {

    static void registerAll(StubServer server) {
        StartEndpoints.register(server); // issue 2: start and main screen

        // issue 3

        // issue 4
        PluginEndpoints.register(server); // issue 4: plugin list (fonts, PDF plugin, skins) and plugin files

        OnlineBookEndpoints.register(server); // issue 5: online books

        // issue 6
        BookstoreEndpoints.register(server);

        // issue 7
        SearchEndpoints.register(server); // issue 7: search, discovery and comments

        // issue 8
        ShelfEndpoints.register(server); // issue 8: bookshelf, history, profile and settings

        // issue 9
        AudioEndpoints.register(server);

        // issue 10
        AdEndpoints.register(server); // issue 10: ad configuration, own adverts, reward videos

        AccountEndpoints.register(server); // issue 11: login, coins, VIP and welfare

        // issue 12
        WebEndpoints.register(server); // issue 12: web pages, teenager mode, updates, statistics

        // issue 13
        VideoMessageEndpoints.register(server); // issue 13: short video, push and messages, share, feedback
    }
}
