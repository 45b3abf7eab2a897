/*
 * A scene holds named modules, each listing ModuleInfos entries; AppService's getComps returns
 * this shape.
 */
package com.mibenia.leyan.model;

import java.util.List;

/** The modules of a scene (a page made of server-defined parts). */
public class SinologyHomeEntity {
    public String scene;
    public List<Modules> modules;

    public static class Modules {
        public String moduleName;
        public List<ModuleInfos> moduleInfos;
    }
}
