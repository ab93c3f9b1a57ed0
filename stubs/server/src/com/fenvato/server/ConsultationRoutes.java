package com.fenvato.server;

/** The server stand-in's endpoints for questions and answers. */
class ConsultationRoutes {

    static void register(AppServer server) {
    }
}
