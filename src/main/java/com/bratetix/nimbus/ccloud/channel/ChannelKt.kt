package com.bratetix.nimbus.ccloud.channel
