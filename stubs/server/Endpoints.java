package server;

/**
 * Part of the stand-in for the app's own backend (see StubServer).
 *
 * Registers every group of endpoints. Each group lies in its own file and has one line below.
 */
final class Endpoints {

    static void registerAll(StubServer server) {
        StartEndpoints.register(server); // start and main screen

        PluginEndpoints.register(server); // plugin list (fonts, PDF plugin, skins) and plugin files

        OnlineBookEndpoints.register(server); // online books

        BookstoreEndpoints.register(server);

        SearchEndpoints.register(server); // search, discovery and comments

        ShelfEndpoints.register(server); // bookshelf, history, profile and settings

        AudioEndpoints.register(server);

        AdEndpoints.register(server); // ad configuration, own adverts, reward videos

        AccountEndpoints.register(server); // login, coins, VIP and welfare

        WebEndpoints.register(server); // web pages, teenager mode, updates, statistics

        VideoMessageEndpoints.register(server); // short video, push and messages, share, feedback
    }
}
