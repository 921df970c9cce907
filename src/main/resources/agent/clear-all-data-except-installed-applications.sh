#!/bin/sh
# placeholder: the device-side clean-up script is not part of this project
