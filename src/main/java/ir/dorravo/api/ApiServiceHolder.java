package ir.dorravo.api;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.network.ServiceGenerator;

import vi.s_2;

/**
 * Main container-holder of the API service class.
 */
public final class ApiServiceHolder {
    public final ApiService service;

    public ApiServiceHolder(MetrixMoshi moshi) {
        s_2.f(moshi, "moshi");
        // Built once per holder; every call through this service shares the same base URL and
        // Moshi instance.
        this.service = ServiceGenerator.INSTANCE.createService("https://entry.service.example/", ApiService.class, moshi);
    }
}
