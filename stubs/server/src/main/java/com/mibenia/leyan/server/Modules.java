package com.mibenia.leyan.server;

/** The server's endpoint groups; each registers its routes on the server. */
final class Modules {
    private Modules() {
    }

    static void register(StubServer server) {
        server.files = new FileStore(server);
        new ImRelay(server);
        new UserApi(server);
        new AppApi(server);
        new ChatApi(server);
        new FavApi(server);
        new PlatformApi(server);
        new SocialApi(server);
        new CourseApi(server);
        new ReportApi(server);
        new ImCoreApi(server);
        new AccountApi(server);
        new SubscriptionApi(server);
        new MeApi(server);
    }
}
