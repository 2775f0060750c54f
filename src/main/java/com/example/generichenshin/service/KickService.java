package com.example.generichenshin.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KickService {

    /** Mob classes on the rider-skill list; the Little Joys addon adds to it by reflection. */
    static final Map<Class<?>, Boolean> RIDER_MOB_CLASS_CACHE = new ConcurrentHashMap<>();

    private KickService() {}
}
