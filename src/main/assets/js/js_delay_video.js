setTimeout(function () {
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
        var video = videos[i];
        var src = video.currentSrc || video.src;
        if (!src) {
            var source = video.getElementsByTagName('source')[0];
            if (source) src = source.src;
        }
        if (src && src.indexOf('http') == 0) {
            phoenix.OnVideoFound(src, document.title, video.poster || '');
        }
    }
}, 1000);
