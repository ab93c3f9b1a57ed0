package com.fenvato.server;

/** The server stand-in's endpoints for a car's detail page, want-to-buy and sharing. */
class DetailRoutes {

    static void register(AppServer server) {
    }
}
