package com.melsaria.backend;

/** Stands in for one request type of the web service's GetData method. */
@FunctionalInterface
public interface RequestHandler {
	Reply handle(Request req);
}
