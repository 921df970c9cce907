package com.syraro.utils.property.persist;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syraro.rdt.shared.util.PropertiesUtils;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.Executors2;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.property.WriteableProperty;

import java.io.File;
import java.util.List;
import java.util.Properties;

public abstract class PersistentSettings {

    private final File file;
    private final Properties properties;

    private final List<DefaultWriteableProperty<String>> stringSettings = Lists.newLinkedList();
    private final List<WriteableProperty<Integer>> intSettings = Lists.newLinkedList();
    private final List<WriteableProperty<Boolean>> boolSettings = Lists.newLinkedList();

    public PersistentSettings(File file) {

        this.file = Preconditions.checkNotNull(file);
        this.properties = PropertiesUtils.loadPropertiesFromFile(file);
    }

    protected WriteableProperty<String> stringSetting(String name) {
        return createStringSetting(name, "");
    }

    protected WriteableProperty<String> createStringSetting(String name, String defaultValue) {

        DefaultWriteableProperty<String> setting = new DefaultWriteableProperty<String>(this, name, defaultValue).setExecutor(Executors2.DIRECT);

        String property = this.properties.getProperty(setting.getName());
        if (property != null) {
            setting.setValue(property);
        }
        setting.addListener(new PropertyListener<String>() {

            @Override
            public void propertyChanged(PropertyChange<String> event) {
                saveProperties();
            }
        });
        this.stringSettings.add(setting);
        return setting;
    }

    protected WriteableProperty<Integer> intSetting(String name) {
        return createIntSetting(name, 0);
    }

    protected WriteableProperty<Integer> createIntSetting(String name, int defaultValue) {

        DefaultWriteableProperty<Integer> setting = new DefaultWriteableProperty<Integer>(this, name, defaultValue).setExecutor(Executors2.DIRECT);

        String property = this.properties.getProperty(setting.getName());
        if (property != null) {
            try {
                setting.setValue(Integer.parseInt(property));
            }
            catch (NumberFormatException ex) {
            }
        }
        setting.addListener(new PropertyListener<Integer>() {

            @Override
            public void propertyChanged(PropertyChange<Integer> event) {
                saveProperties();
            }
        });
        this.intSettings.add(setting);
        return setting;
    }

    protected WriteableProperty<Boolean> boolSetting(String name) {
        return createBoolSetting(name, false);
    }

    protected WriteableProperty<Boolean> createBoolSetting(String name, boolean defaultValue) {

        DefaultWriteableProperty<Boolean> setting = new DefaultWriteableProperty<Boolean>(this, name, defaultValue).setExecutor(Executors2.DIRECT);

        String property = this.properties.getProperty(setting.getName());
        if (property != null) {
            setting.setValue(Boolean.parseBoolean(property));
        }
        setting.addListener(new PropertyListener<Boolean>() {

            @Override
            public void propertyChanged(PropertyChange<Boolean> event) {
                saveProperties();
            }
        });
        this.boolSettings.add(setting);
        return setting;
    }

    private void saveProperties() {
        synchronized (this.file) {
            Properties properties = new Properties();
            // the stored value, as a converter has made it: it is what the file is read back into
            for (DefaultWriteableProperty<String> setting : this.stringSettings) {
                PropertiesUtils.setOrRemove(properties, setting.getName(), setting.getStoredValue());
            }
            for (WriteableProperty<Integer> setting : this.intSettings) {
                PropertiesUtils.setOrRemove(properties, setting.getName(), "" + setting.getValue());
            }
            for (WriteableProperty<Boolean> setting : this.boolSettings) {
                PropertiesUtils.setOrRemove(properties, setting.getName(), "" + setting.getValue());
            }
            PropertiesUtils.savePropertiesToFile(this.file, properties);
        }
    }

    public void deleteSettings() {
        synchronized (this.file) {
            this.file.delete();
        }
    }
}
