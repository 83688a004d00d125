/*
 * Runnable whose run method does nothing when it is executed.
 */
package com.lorraria.translation.yandex;

class YandexPlaceholderTask implements Runnable {

    @Override
    public void run() {
    }
}
