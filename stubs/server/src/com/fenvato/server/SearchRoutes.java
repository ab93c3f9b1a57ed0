package com.fenvato.server;

/** The server stand-in's endpoints for search and the car-model list. */
class SearchRoutes {

    static void register(AppServer server) {
    }
}
