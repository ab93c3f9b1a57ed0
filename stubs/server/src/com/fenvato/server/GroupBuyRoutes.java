package com.fenvato.server;

/** The server stand-in's endpoints for group buys and the buying-service tab. */
class GroupBuyRoutes {

    static void register(AppServer server) {
    }
}
