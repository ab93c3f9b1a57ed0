package com.fenvato.server;

/** The server stand-in's endpoints for choosing a car (brand, price, more, sort, quick and tag panels, series page). */
class ChooseCarRoutes {

    static void register(AppServer server) {
    }
}
