package com.fenvato.server;

/** The server stand-in's endpoints for the Home tab's jobs (city list, free call, the home blocks' targets). */
class HomeRoutes {

    static void register(AppServer server) {
    }
}
