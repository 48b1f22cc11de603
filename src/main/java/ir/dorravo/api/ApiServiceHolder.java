/*
 * Builds one API service at construction time for the entry URL from ServerHost, passing the given
 * MetrixMoshi to ServiceGenerator, and keeps it in a final field.
 */
package ir.dorravo.api;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.network.ServiceGenerator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Main container-holder of the API service class.
 */
public final class ApiServiceHolder {
    public final ApiService apiService;

    public ApiServiceHolder(MetrixMoshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.apiService = ServiceGenerator.INSTANCE.createService(ServerHost.INSTANCE.getEntryUrl(), ApiService.class, moshi);
    }
}
