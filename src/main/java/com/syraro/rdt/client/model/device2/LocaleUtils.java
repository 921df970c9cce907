/*
 * Static helpers convert between java.util.Locale and the Thrift LocaleInfo by language, country
 * and variant, and build an executor with named threads.
 */
package com.syraro.rdt.client.model.device2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.syraro.rdt.shared.util.NamedThreadFactory;

import lib.reactive.core.collection.list.ReadOnlyList;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

final class LocaleUtils {
    static ExecutorService createExecutor(String name) {
        // With a core size of 0, at most one thread and an unbounded queue, tasks run one at a
        // time in submission order, and the thread ends after 60 seconds idle.
        return new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
    }

    static LocaleInfo toLocaleInfo(Locale locale) {
        return new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant());
    }

    static Locale toLocale(LocaleInfo localeInfo) {
        return new Locale(localeInfo.getLanguage(), localeInfo.getCountry(), localeInfo.getVariant());
    }

    static ReadOnlyList<Locale> toLocaleList(List<LocaleInfo> localeInfoList) {
        // An empty input yields an empty list.
        List<Locale> localeList = new ArrayList<>();
        for (LocaleInfo localeInfo : localeInfoList) {
            localeList.add(new Locale(localeInfo.getLanguage(), localeInfo.getCountry(), localeInfo.getVariant()));
        }
        return new ReadOnlyList<>(localeList);
    }


    private LocaleUtils() {
    }
}
