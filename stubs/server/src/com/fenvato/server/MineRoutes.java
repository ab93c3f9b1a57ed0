package com.fenvato.server;

/** The server stand-in's endpoints for the Mine tab (version check, my questions, want-to-buy list). */
class MineRoutes {

    static void register(AppServer server) {
    }
}
