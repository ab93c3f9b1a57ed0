package com.fenvato.server;

/** The server stand-in's endpoints for comparing cars. */
class CompareRoutes {

    static void register(AppServer server) {
    }
}
