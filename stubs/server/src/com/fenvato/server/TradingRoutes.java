package com.fenvato.server;

/** The server stand-in's endpoints for the deal records. */
class TradingRoutes {

    static void register(AppServer server) {
    }
}
