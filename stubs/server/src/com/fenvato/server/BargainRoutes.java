package com.fenvato.server;

/** The server stand-in's endpoints for the bargain steps and the payment. */
class BargainRoutes {

    static void register(AppServer server) {
    }
}
