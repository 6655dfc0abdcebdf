package br.com.qx3.sunset;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the application id.
         */
        public static final String C2D_MESSAGE="br.com.qx3.sunset.socerj.permission.C2D_MESSAGE";
    }
}
