package com.sysazo.browser.utils;

import app.common.text.builder.LogMessageBuilder;

/**
 * Each method returns JavaScript source to run in a page. These scripts call a page global named
 * phoenix; if it is missing, those calls throw a ReferenceError. Several globals are shared
 * between scripts: phxVideoIsFound, phxVideoSpiderTimerId and phxCommitVideoUrl are defined by
 * both video spiders. When both run in one page, the later injection's definitions replace the
 * earlier ones.
 */
public class Remote {

  // Script that appends a <script id="ele"> to <head> once; its src stays a %s placeholder.
  public static String getPageJs(String ele) {
    // ele is used both as a JS function name and as the element id inside double quotes, so it
    // must be a valid identifier with no quotes. A '%' in ele would also be read as a format
    // directive when the %s is filled. The string form of setTimeout runs the function after the
    // current script finishes.
    return LogMessageBuilder.appendAndBuild(new StringBuilder().append("setTimeout(\"").append(ele).append("()\"); function ").append(ele)
        .append("(){if(document.getElementById(\""), ele,
        "\")){return;}var script=document.createElement('script');script.async=1;script.id=\"", ele,
        "\";script.src=\"%s\";document.getElementsByTagName(\"head\")[0].appendChild(script)};");
  }

  public static String getAdBlockJs() {
    // The removed element is chosen by getAdElement before phoenixRemoveNode hides it. With
    // display none its offsetHeight reads 0, so the climb has to measure the element while it is
    // still visible. Hiding only styles the node and leaves it in the tree, so the tag and class
    // indexes already stored in the rule keep counting it.
    return "function removeAdElementAndSaveInfo(url,type,touchY)"+
        "{if(url==null||url.length==0)"+
        "{return null;}"+
        "var longClickElement=null;"+
        "var adElement=null;"+
        "if(type==0)"+
        "{var tagAList=document.getElementsByTagName(\"a\"); longClickElement=getLongClickElement(tagAList,url,0,touchY);}"+
        "else if(type==1)"+
        "{var tagImgList=document.getElementsByTagName(\"img\"); longClickElement=getLongClickElement(tagImgList,url,1,touchY);}"+
        "if(longClickElement!=null)"+
        "{"+
        "adElement=getAdElement(longClickElement); saveAdElementInfo(adElement,touchY);phoenixRemoveNode(adElement);"+
        "}"+
        "else "+
        "{"+
        "if(touchY!=0){ phoenix.notifyNotFindAd();}"+
        "}"+
        "}"+
        "function phoenixRemoveNode(el){el.style.display=\"none\"; el.style.height=\"0px\"; el.style.width=\"0px\"; el.style.position=\"absolute\"; el.style.left=\"-1000px\"; if(el.style.visibility){el.style.visibility=\"hidden\";}if(el.style.opacity){el.style.opacity=\"0\";}}"+

        "function strEndWith(str,subStr)"+
        "{"+
        "if(!subStr||subStr.length==0||!str||str.length==0||subStr.length>str.length){ return false;}"+
        "if(str.substring(str.length-subStr.length)==subStr){ return true;}"+
        "else"+
        "{return false;}"+
        "}"+
        "function getLongClickElement(tagList,url,type,touchY) "+
        "{"+
        "if(!tagList||!url){ return null;} var el=null; var elInLoop=null; url=urlDecode(url);"+
        "var tagArray=new Array();"+
        "for(var i=0;i<tagList.length;i=i+1)"+
        "{"+
        "elInLoop=tagList[i];"+
        "var hrefStr;"+
        "if(type==0){ hrefStr=elInLoop.href;}else{ hrefStr=elInLoop.src;}"+
        "if(!hrefStr||hrefStr.length==0){continue;}"+
        "if(hrefStr!=null&&hrefStr.length>0)"+
        "{"+
        "var eurl=urlDecode(hrefStr); var hrefLenth=eurl.length;"+
        "if(eurl||eurl.length>0)"+
        "{"+
        "if(eurl[hrefLenth-1]==\"/\"){ eurl=eurl.substring(0,hrefLenth-1);}"+
        "var urlLenth=url.length;"+
        "if(url[urlLenth-1]==\"/\"){ url=url.substring(0,urlLenth-1);}"+
        "if(eurl==url||strEndWith(url,eurl))"+
        "{"+
        "tagArray.push(elInLoop);"+
        "}"+
        "else"+
        "{"+
        "elInLoop=null;"+
        "}"+
        "}"+
        "}"+
        "}"+
        "if(tagArray.length>0){"+
        "el=tagArray[0]; var minDiff=Math.abs(touchY-getPosY(el));"+
        "for(var i=1;i<tagArray.length;i++){"+
        "var tmpEl=tagArray[i]; var tmpDiff=Math.abs(touchY-getPosY(tmpEl));"+
        "if(tmpDiff<minDiff){"+
        "el=tmpEl; minDiff=tmpDiff;"+
        "}"+
        "}"+
        "}"+
        "return el;"+
        "}"+
        "function getPosY(obj){"+
        "var curtop=0; if(obj.offsetParent){"+
        "while(obj.offsetParent) {"+
        "curtop+=obj.offsetTop; obj=obj.offsetParent;"+
        "}"+
        "}"+
        "else if(obj.y){"+
        "curtop+=obj.y;"+
        "}"+
        "return curtop;"+
        "}"+
        "function getAdElement(el)"+
        "{"+
        "var adElement=el;"+
        "var maxSpaceHeight=40;"+
        "var orgHeight=el.offsetHeight;"+
        "var marginAndPadding=0;"+
        "if(orgHeight>0)"+
        "{"+
        "while(adElement.parentNode!=null&&adElement.parentNode.tagName.toLowerCase()!=\"body\")"+
        "{"+
        "var parentEl=adElement.parentNode;"+
        "if(parentEl.tagName.toLowerCase()==\"li\"){ marginAndPadding=marginAndPadding+18;}"+
        "var spaceHeight=parentEl.offsetHeight-orgHeight-marginAndPadding;"+
        "if(spaceHeight>maxSpaceHeight||spaceHeight<0){break;}"+
        "adElement=parentEl;"+
        "}"+
        "}"+
        "return adElement;"+
        "}"+
        "function saveAdElementInfo(adElement,touchY)"+
        "{"+
        "if(touchY==0){ return;}"+
        "var ruleItem=new Object();"+
        "ruleItem.css_selector=getAdCssSelector(adElement); var hasClassName=false;"+
        "if(adElement.className&&isNaN(adElement.className))"+
        "{"+
        "var currentClassName=getTransformedClassName(adElement.className);"+
        "if(currentClassName&&currentClassName.length>0)"+
        "{ hasClassName=true;"+
        "ruleItem.class_name=currentClassName; ruleItem.class_name_index=getIndexByClassName(adElement,ruleItem.class_name);"+
        "}"+
        "}"+
        "if(!hasClassName)"+
        "{"+
        "var parentElmentWithClassName=getParentElementHavingClassName(adElement);"+
        "if(parentElmentWithClassName.tagName.toLowerCase()!=\"body\"){"+
        "ruleItem.parent_class_name=getTransformedClassName(parentElmentWithClassName.className); ruleItem.parent_class_name_index=getIndexByClassName(parentElmentWithClassName,ruleItem.parent_class_name); ruleItem.tag_index=getIndexByTagName(parentElmentWithClassName,adElement);"+
        "}"+
        "else"+
        "{"+
        "ruleItem.tag_index=getIndexByTagName(document.body,adElement);"+
        "}"+
        "ruleItem.tag_name=adElement.tagName;"+
        "}"+
        "ruleItem.hasUsed=false;"+
        "phoenix.addAdBlockRule(document.location.host,JSON.stringify(ruleItem));"+
        "}"+
        "function getIndexByClassName(adElement,elmentClassName)"+
        "{"+
        "var classIndex=-1;"+
        "var elementArray=document.getElementsByClassName(elmentClassName);"+
        "var elementCount=elementArray.length;"+
        "for(var i=0;i<elementCount;i=i+1){"+
        "if(adElement==elementArray[i]){classIndex=i; break;}"+
        "}"+
        "return classIndex;"+
        "}"+
        "function getTransformedClassName(orgClassName)"+
        "{"+
        "var transformClassName=\"\";"+
        "var classNameArray=trim(orgClassName).split(\" \");"+
        "var classNameArrayLenth=classNameArray.length;"+
        "if(classNameArrayLenth>0)"+
        "{"+
        "transformClassName=classNameArray[0];"+
        "}"+
        "return transformClassName;"+
        "}"+
        "function getAdCssSelector(adElement)"+
        "{"+
        "var currentElement=adElement; var cssSelector=\"\";"+
        "while(currentElement!=null&&currentElement.tagName.toLowerCase()!=\"body\")"+
        "{"+
        "var hasClassName=false;"+
        "if(currentElement.className&&isNaN(currentElement.className))"+
        "{"+
        "var currentClassName=getTransformedClassName(currentElement.className);"+
        "if(currentClassName&&currentClassName.length>0)"+
        "{"+
        "hasClassName=true; cssSelector=\" > \"+currentElement.tagName+\".\"+currentClassName+cssSelector;"+
        "}"+
        "}"+
        "if(!hasClassName)"+
        "{"+
        "cssSelector=\" > \"+currentElement.tagName+cssSelector;"+
        "}"+
        "currentElement=currentElement.parentNode;"+
        "}"+
        "cssSelector=\"body\"+cssSelector;"+
        "return cssSelector;"+
        "}"+
        "function trim(s)"+
        "{"+
        "return s.replace(/(^\\s*)|(\\s*$)/g, \"\");"+
        "}"+
        "function getParentElementHavingClassName(adElement)"+
        "{"+
        "var currentElement=adElement;"+
        "while(currentElement!=null&&currentElement.tagName.toLowerCase()!=\"body\")"+
        "{"+
        "if(currentElement.className&&isNaN(currentElement.className))"+
        "{"+
        "break;"+
        "}"+
        "currentElement=currentElement.parentNode;"+
        "}"+
        "return currentElement;"+
        "}"+
        "function getIndexByTagName(containerElement,adElement)"+
        "{"+
        "var tagIndex=-1;"+
        "var elementArray=containerElement.getElementsByTagName(adElement.tagName);"+
        "for(var i=0;i<elementArray.length;i=i+1){"+
        "if(elementArray[i]==adElement){tagIndex=i; break;}"+
        "}"+
        "return tagIndex;"+
        "}"+
        "function urlDecode(str)"+
        "{"+
        "var loopCount=0;"+
        "while(loopCount<3&&str.indexOf(\"%\")>0){str=unescape(str); loopCount++;}"+
        "return str;"+
        "}";
  }

  /**
   * The returned script also stores credentials through phoenix.confirmSavePassword, so the
   * encoding in s52e and s52d must stay in step with values already stored.
   */
  public static String getAutoFillJs() {
    // s52e turns each char code c into table chars, with N the table length. It emits two chars
    // [c/N, c%N] when c < 5N. Otherwise it emits three [c/N² + 5, (c/N)%N, c%N]. A lead index
    // below 5 therefore marks a two-char group, which s52d relies on. The output is prefixed with
    // the digit count of the body length and then the length, so a 124-char body becomes
    // "3124"+body. s52d returns "" when that prefix is not numeric or the total length does not
    // match.
    return "var __f23__={ts:\"8ABC7DLO5MN6Z9EFGdeJfghijkHIVrstuvwWSTUXYabclmnopqKPQRxyz01234\","+
        "s52e:function(n){var nl=n.length,t=[],a,b,c,x,m=function(y){t[t.length]=__f23__.ts.charAt(y)},N=__f23__.ts.length,N2=N*N,N5=N*5;for(x=0;x<nl;x++){a=n.charCodeAt(x);if(a<N5)m(Math.floor(a/N)),m(a%N);else m(Math.floor(a/N2)+5),m(Math.floor(a/N)%N),m(a%N)}var s=t.join(\"\");return String(s.length).length+String(s.length)+s;},"+
        "s52d:function(n){var c=n.charAt(0)*1;if(isNaN(c))return \"\";c=n.substr(1,c)*1;if(isNaN(c))return \"\";var nl=n.length,t=[],a,f,b,x=String(c).length+1,m=function(y){return __f23__.ts.indexOf(n.charAt(y));},N=__f23__.ts.length; if(nl!=x+c)return \"\";while(x<nl){a=m(x++);if(a<5)f=a*N+m(x);else f=(a-5)*N*N+m(x)*N+m(x+=1);t[t.length]=String.fromCharCode(f);x++;}return t.join(\"\");},"+
        "};"+
        "var __autofill___= {"+
        "__lastUser___:null,"+
        "__isUserLogin___:0,"+
        "__userNameElement___:null,"+
        "__passWordElement___:null,"+
        "__buttonElement___:null,"+
        "getLastUser:function() {"+
        "var user_password=phoenix.getValue(__f23__.s52e(\"autofill:\" + window.location.host));"+
        "if (user_password == null) return;"+
        "user_password = __f23__.s52d(user_password);"+
        "var postion = user_password.indexOf(\";\");"+
        "if (postion == -1)return;"+
        "__autofill___.__userNameElement___.value=user_password.substring(0,postion);"+
        "__autofill___.__passWordElement___.value=user_password.substring(postion+1);"+
        "},"+
        "setPasswordAndCheck:function() {"+
        "if (null===__autofill___.__userNameElement___|| null===__autofill___.__passWordElement___||0===__autofill___.__userNameElement___.value.length||0===__autofill___.__passWordElement___.value.length) {"+
        "console.log(\"user name or password is null\");"+
        "return;"+
        "}"+
        "phoenix.confirmSavePassword(__f23__.s52e(\"autofill:\"+window.location.host),__f23__.s52e(__autofill___.__userNameElement___.value+\";\"+__autofill___.__passWordElement___.value));"+
        "},"+
        "checkUserName:function(input) {"+
        "if (\"undefined\"!==typeof(input.id)&&null!==input.id.match(/username/i)) {"+
        "return true;"+
        "}"+
        "if (\"undefined\"!==typeof(input.class)&&null!==input.class.match(/username/i)) {"+
        "return true;"+
        "}"+
        "return false;"+
        "},"+
        "checkImage:function(input) {"+
        "if (\"image\" !== input.type) {"+
        "return false;"+
        "}"+
        "if (\"undefined\"!==typeof(input.id)&&null!==input.id.match(/submit|button/i)) {"+
        "return true;"+
        "}"+
        "if (\"undefined\"!==typeof(input.class)&&null!==input.class.match(/submit|button/i)) {"+
        "return true;"+
        "}"+
        "return false;"+
        "},"+
        "initElement:function() {"+
        "var forms=document.getElementsByTagName(\"form\");"+
        "if (forms.length == 0) return;"+
        "var id = 0;"+
        "for (id = 0; id < forms.length; id++) {"+
        "var tmp = forms[id].getElementsByTagName(\"input\");"+
        "__autofill___.__userNameElement___=null;"+
        "__autofill___.__passWordElement___=null;"+
        "__autofill___.__buttonElement___=null;"+
        "if (tmp.length < 2)continue;"+
        "var index = 0;"+
        "for (; index < tmp.length; index++) {"+
        "if (\"undefined\" !== typeof(tmp[index].type)&& null===__autofill___.__userNameElement___&&(\"text\"===tmp[index].type||\"email\"===tmp[index].type)) {"+
        "__autofill___.__userNameElement___ = tmp[index];"+
        "} else if (\"undefined\" !== typeof(tmp[index].type)&& \"password\"===tmp[index].type) {"+
        "__autofill___.__passWordElement___ = tmp[index];"+
        "} else if (\"undefined\" !== typeof(tmp[index].type)&&(\"button\"===tmp[index].type||\"submit\"===tmp[index].type||__autofill___.checkImage(tmp[index]))) {"+
        "__autofill___.__buttonElement___ = tmp[index];"+
        "}"+
        "}"+
        "if (null===__autofill___.__buttonElement___) {"+
        "tmp = forms[id].getElementsByTagName(\"button\");"+
        "if (tmp.length === 0)continue;"+
        "__autofill___.__buttonElement___ = tmp[0];"+
        "}"+
        "if (null===__autofill___.__userNameElement___|| null===__autofill___.__passWordElement___||  null===__autofill___.__buttonElement___)continue;"+
        "__autofill___.getLastUser();"+
        "var node = __autofill___.__buttonElement___;"+
        "while (\"undefined\" != typeof(node.parentNode)&&node.clientHeight> 0&&node.clientHeight == node.parentNode.clientHeight) {"+
        "node = node.parentNode;"+
        "}"+
        "node.addEventListener(\"click\", __autofill___.setPasswordAndCheck, false);"+
        "break;"+
        "}"+
        "},"+
        "readWork:function() {"+
        "__autofill___.initElement();"+
        "},"+
        "};"+
        "__autofill___.readWork();";
  }

  public static String getDivBgJs() {
    // The guard works because the var ___get_div_bg__ is hoisted: on the first run it is declared
    // but undefined, and after that it is a function. So the touchstart listener is added only
    // once per page.
    return "if(typeof(___get_div_bg__)==\"undefined\"){" +
        "    console.log(\"register touch listener\");" +
        "    document.addEventListener('touchstart',function(e){" +
        "        e= e || window.Event;" +
        "" +
        "        var target= e.target || e.srcElement;" +
        "" +
        "        ___phx_spider_deep__=2;" +
        "        ___phx_touch_url__=null;" +
        "       ___get_div_bg_timer__(target)" +
        "" +
        "    });" +
        "function __phx_get_div_bg_img__() {" +
        "       return ___phx_touch_url__" +
        "}" +
        "function ___get_div_bg_timer__(e){" +
        "    var imageUrl=___get_div_bg__(e);" +
        "if(imageUrl!=null) {" +
        "  imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g,\"\");" +
        "  console.log(imageUrl);" +
        "___phx_touch_url__=imageUrl;" +
        "}else{" +
        "while(___phx_spider_deep__>0&&___phx_touch_url__==null){" +
        "___phx_spider_deep__--;" +
        "e=e.parentNode;" +
        "for(var i=0;i<e.children.length;i++){"+
        "if(e!=e.children[i]){"+
        "imageUrl=___get_div_bg__(e.children[i]);" +
        "if(imageUrl!=null){" +
        "imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g,\"\");" +
        "console.log(imageUrl);" +
        "___phx_touch_url__=imageUrl;" +
        "return;" +
        "}}" +
        "}" +
        "}" +
        "console.log(\"no background found\");" +
        "}" +
        "}" +
        "var ___get_div_bg__=function(obj){" +
        "    if(obj.tagName==\"IMG\"){" +
        "	return obj.src;" +
        "    }" +
        "    if(obj.style.background!=null&&obj.style.background!=\"\"&&obj.style.background.indexOf(\"url\")==0){" +
        "	imageUrl=obj.style.background.split(\"(\")[1].split(\")\")[0];" +
        "	imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g,\"\");" +
        "	return imageUrl;" +
        "    }" +
        "    else if(obj.style.backgroundImage!=null&&obj.style.backgroundImage!=\"\"&&obj.style.backgroundImage.indexOf(\"url\")==0){" +
        "	imageUrl=obj.style.backgroundImage.split(\"(\")[1].split(\")\")[0];" +
        "	imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g,\"\");" +
        "	return imageUrl;" +
        "    }else{" +
        "for(var i=0;i<obj.children.length;i++){"+
        "imageUrl=___get_div_bg__(obj.children[i]);" +
        "if(imageUrl!=null){" +
        "return imageUrl;" +
        "}" +
        "}"+
        "    }" +
        "}"+
        //结束括号
        "}else{" +
        "console.log(\"fb image js, run yet\");" +
        "}";
  }
  /**
   * This spider reports a single URL through three-argument OnVideoFound(url,title,img).
   */
  public static String getFacebookVideoSpiderJs() {
      // fbVideoSpider is a function declaration, so the call on the first line works before the
      // declarations below it. It does nothing on youtube.com hosts. After 100ms it adds play and
      // playing listeners only to the <video> elements that exist at that moment.
      return "fbVideoSpider();\n"+
              "var phxVideoSpiderTimerId=-1;\n"+
              "var isParser=false;\n"+
              "var phxVideoIsFound=false;\n"+
              "function fbVideoSpider(){\n"+
                "    if(window.location.host.indexOf('youtube.com')>=0) return;\n"+
                "    isParser=false;\n"+
                "    phxVideoSpiderTimerId=setTimeout(function(){\n"+
                "      var videos=document.getElementsByTagName(\"video\");\n"+
                "      if(videos.length==0) return;\n"+
                "      for(var i=0;i<videos.length;i++) {\n"+
                "        videos[i].addEventListener('play',function(){\n"+
                "            parser_video(this);\n"+
                "        });\n"+
                "        videos[i].addEventListener('playing',function(){\n"+
                "            parser_video(this);\n"+
                "        });\n"+
                "       }\n"+
                "    },100);\n"+
              "};\n"+
              "function parser_video(video){\n"+
              "     try{\n"+
            "        if(video){\n"+
            "     if(phxVideoIsFound) return;\n"+
            "     if(isParser) return;\n"+
            "      isParser=true;\n"+
            "      var videoSrc=\"\";\n"+
            "      var imgUrl=\"\";\n"+
            "      if(video.hasAttribute('poster')){\n"+
            "        imgUrl=video.poster;\n"+
            "      }\n"+
            "      if(video.src){\n"+
            "           videoSrc=video.src;\n"+
            "      }else{\n"+
            "         var phxVideoSource=video.getElementsByTagName(\"source\");\n"+
            "         if(phxVideoSource.length>0){\n"+
            "              for(var j=0;j<phxVideoSource.length;j++){\n"+
            "                   if(phxVideoSource[j].type==\"video/mp4\"||phxVideoSource[j].type==\"video/3gp\"||phxVideoSource[j].type==\"video/3gpp\"){\n"+
            "                            videoSrc=phxVideoSource[j].src;\n"+
            "                             break;\n"+
            "                   }\n"+
            "              }\n"+
            "         }\n"+
            "      }\n"+
            "      var regExp=new RegExp(\"^http\");\n"+
            "      if(!regExp.test(videoSrc)){\n"+
            "           videoSrc='';\n"+
            "        }\n"+
            "    if(imgUrl==''||typeof imgUrl=='undefined'){\n"+
            "          imgUrl=get_video_image(video.parentNode);\n"+
            "     }\n"+
            "      if(videoSrc==''||typeof videoSrc=='undefined'){\n"+
            "            videoSrc=get_video_url(video.parentNode);\n"+
            "     }\n"+
            "      if(videoSrc!=''&&typeof videoSrc!='undefined'){\n"+
            "           console.log('src==='+videoSrc+\"\\n,imgUrl==\"+imgUrl+\",\\ntitle==\"+document.title);\n"+
            "         phxCommitVideoUrl(videoSrc,document.title,imgUrl);\n"+
            "      }\n"+
            "   }\n"+
            "}catch(e){\n"+
            "     console.log(e);\n"+
            "}\n"+
            "  isParser=false;\n"+
            "};\n"+
              "var get_video_image=function(obj){"+
                "console.log('get_video_image....'+obj.tagName);\n"+
                "if(obj.style.background!=null&&obj.style.background!=\"\"&&obj.style.background.indexOf(\"url\")==0){"+
                    "imageUrl=obj.style.background.split(\"(\")[1].split(\")\")[0];"+
                    "imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g,\"\");"+
                    "return imageUrl;"+
                "}else if(obj.style.backgroundImage!=null&&obj.style.backgroundImage!=\"\"&&obj.style.backgroundImage.indexOf(\"url\")==0){"+
                    "imageUrl=obj.style.backgroundImage.split(\"(\")[1].split(\")\")[0];"+
                    "imageUrl=imageUrl.replace(/(^\\\")|(\\\"$)/g,\"\");"+
                    "return imageUrl;"+
                "}else{"+
                "for(var i=0;i<obj.children.length;i++){"+
                    "imageUrl=get_video_image(obj.children[i]);"+
                    "if(imageUrl!=null){"+
                        "return imageUrl;"+
                    "}"+
                "}"+
                "}"+
            "};\n"+
              "var get_video_url=function(obj){"+
                "console.log('get_video_url....'+obj.tagName);\n"+
                  "try{"
            +"if(obj.hasAttribute('data-store')){" +
                    "var json=JSON.parse(obj.dataset.store);" +
                    "var src=json.src;" +
                    "var phxReg=new RegExp(\"^http\");" +
                    "if(phxReg.test(src)){" +
                      "return src;" +
                    "}" +
                "}"+
            "}catch(e){}" +
            "return \"\";" +
            "};\n"+
              "function phxCommitVideoUrl(url,title,img){\n"+
                "console.log('url=='+url+'\\n'+'img=='+img+'\\n'+'title=='+title);\n"+
                "phxVideoIsFound=true;\n"+
                "clearTimeout(phxVideoSpiderTimerId);\n"+
                "phoenix.OnVideoFound(url,title,img);\n"+
              "}";
  }

  public static String getOperaNewsJs(){
    // This runs once, with no retry: an 'expand' or 'opera_ad' element added after injection is
    // left alone.
    return "var __expand__ = document.getElementById('expand');" +
        "var  __opera_a_d__ = document.getElementById('opera_ad');" +
        "if (__expand__ != null) {" +
        " __expand__.click()" +
        "}" +
        "if (__opera_a_d__ != null) {" +
        "__opera_a_d__.parentNode.removeChild(__opera_a_d__)" +
        "}";
  }

  public static String getTranslateJs(){
      // phxRemoveTranslateHeader checks every 100ms for the element 'gt-nvframe'. Once found it
      // removes that element and sets body top to 0; polling stops only after that removal.
      return "phxRemoveTranslateHeader();\n"+
              "function phxRemoveTranslateHeader(){"+
                "var iframeele=document.getElementById('gt-nvframe');\n"+
                "if(iframeele!=null){\n"+
                  "iframeele.parentNode.removeChild(iframeele);\n"+
                  "document.body.style.top=0;\n"+
                "}else{\n"+
                  "setTimeout(\"phxRemoveTranslateHeader();\", 100);\n"+
            "}"+"}";
  }
  /**
   * This can be injected again safely: a later injection keeps the current state and only logs the
   * tick count.
   */
  public static String getVideoSpiderJs(){
      // The var declarations inside the guard are hoisted, so typeof reads "undefined" only on the
      // first injection, and only then is state set up and the scan started. On a later injection
      // the function declarations are still replaced, but the tick and found state is kept.
      return "if(typeof(phxVideoSpiderTicks)==\"undefined\"){"+
      "var phxVideoSpiderTickCount=5;"+
      "var phxVideoSpiderTickGap=2000;"+
      "var phxVideoSpiderTicks=0;"+
      "var phxVideoIsFound=false;"+
      "var phxVideoSpiderTimerId=-1;"+
      "var phxTimer=window.setTimeout;"+
      "phxVideoSpider()"+
      "}else{"+
      "console.log(\"result has existed ="+"\"+phxVideoSpiderTicks);"+
      "}"+
      "\n"+
      "\n"+
      "function phxVideoSpiderRestart(){\n"+
      "phxVideoIsFound=false;\n"+
      "phxVideoSpiderTicks=phxVideoSpiderTickCount-1;\n"+
      "phxVideoSpiderTimerId=phxTimer(\"phxVideoSpider()\",3000);\n"+
      "}\n"+
      "function phxVideoSpider(){\n"+
              "if(phxVideoIsFound){\n"+
                  "return;\n"+
              "}\n"+
              "if(phxHandleXVideo()){\n"+
                  "return;\n"+
              "}\n"+
              "if(phxHandlePornhub()){\n" +
                  "return;\n" +
              "}\n" +
              "if(phxHandlerYouporn()){\n" +
                  "return;\n" +
              "}\n" +
              "if(phxHandlerRedTube()){\n" +
                  "return;\n" +
              "}\n" +
              "if(phxHandlerVideo()){\n" +
                  "return;\n" +
              "}\n" +


              "if(window.location.host.indexOf('youtube.com')>=0) return;"+
              "phxVideoLoop();\n"+
              "var videos=document.getElementsByTagName(\"video\");\n"+
              "if(videos.length==0) return;\n"+
              "var phxReg=new RegExp(\"^http\");\n"+
              "for(var i=0;i<videos.length;i++) {\n"+
                "var phxVideoSrc=\"\";\n"+
                "if (videos[i].src) {\n"+
                "  var phxVideoSrc = videos[i].src;\n"+
                "} else {\n"+
                "var phxVideoSource = videos[i].getElementsByTagName(\"source\");\n"+
                "if (phxVideoSource.length > 0) {\n"+
                "for (var j = 0; j < phxVideoSource.length; j++) {\n"+
                "if (phxVideoSource[j].type==\"video/mp4\"||phxVideoSource[j].type==\"video/3gp\"||phxVideoSource[j].type==\"video/3gpp\") {\n"+
                "phxVideoSrc = phxVideoSource[j].src;\n"+
                "break;\n"+
                "}\n"+
                "                   }\n"+
                "              }\n"+
                "         }\n"+
          "var img='';\n"+
            "if(videos[i].poster){\n"+
                 "img=videos[i].poster;\n"+
            "}\n"+
              "if(phxReg.test(phxVideoSrc)&&videos[i].offsetWidth>=(document.body.offsetWidth/2)) {\n"+
              " phxCommitVideoUrl(phxVideoSrc,document.title,img);\n"+
              "}\n"+
            "}\n"+
          "}\n"+
          "\n"+
      "function phxVideoLoop(){\n"+
          "phxVideoSpiderTicks++;\n"+
          "if (phxVideoSpiderTicks<=phxVideoSpiderTickCount) {\n"+
          "phxVideoSpiderTimerId=phxTimer(\"phxVideoSpider()\",phxVideoSpiderTickGap);\n"+
          "}\n"+
          "else{\n"+
          "return;\n"+
          "}\n"+
          "}\n"+
          "\n"+
      "function phxCommitVideoUrl(url,title,img){\n"+
          "phxVideoSpiderTicks=phxVideoSpiderTickCount+1;\n"+
          "phxVideoIsFound=true;\n"+
          "clearTimeout(phxVideoSpiderTimerId);\n"+
          "if (img === undefined) {\n"+
              "img='';\n"+
          "}\n"+
          "phoenix.OnVideoFound(url,title,img);\n"+
          "}\n"+
          "\n"+
      "function phxHandleXVideo(){\n"+
              "if(window.location.host.indexOf('xnxx')<0&&window.location.host.indexOf('xvideos')<0)return false;\n" +
          "if(typeof(html5player)!=\"undefined\") {\n"+
          "var resultData=[];\n"+
          "var title=\"\";\n"+
          "var img=\"\";\n"+
          "try{\n"+
            "title=html5player.video_title;\n"+
            "img=html5player.url_thumb;\n"+
            "var url_high=html5player.url_high;\n"+
            "var url_low=html5player.url_low;\n"+
            "if(typeof(url_high)!='undefined'){\n"+
              "var data={};\n"+
              "data.title=title;"+
              "data.imageUrl=img;\n"+
              "data.url=url_high;\n"+
              "data.quality='high';\n"+
              "resultData.push(data);\n"+
            "}\n"+
            "if(typeof(url_low)!='undefined'){\n"+
              "var data={};\n"+
              "data.title=title;"+
              "data.imageUrl=img;\n"+
              "data.url=url_low;\n"+
              "data.quality='low';\n"+
              "resultData.push(data);\n"+
            "}\n"+
        "}catch(error){\n"+
          "console.log(error);\n"+
        "}\n"+
          "if(resultData.length>0){\n"+
            "phoenix.OnVideoFound(JSON.stringify(resultData));\n"+
          "}\n"+
        "console.log('resultData====='+JSON.stringify(resultData));\n"+
        "return true;\n"+
        "}else{\n"+
        "phxVideoLoop();\n"+
        "}\n"+
        "return false; \n"+
        "}\n"+
        "\n"+
      "function phxHandlePornhub(){\n"+
              "if(window.location.host.indexOf('pornhub')<0)return false;\n" +
        "try{"+
        "var player = document.querySelector('video-element');\n"+
        "var player_video_id;\n"+
          "if(player){\n"+
          "player_video_id=player.getAttribute('unique-id');\n"+
          "player_video_id=player_video_id.split(\"_\")[1]\n"+
          "}\n"+
          "if(typeof(player_video_id)!=\"undefined\")\n"+
          "{\n"+
          "var resultData=[];\n"+
          " var flashvars=eval(\"flashvars_\"+player_video_id);\n"+
          "if(typeof(flashvars)!=\"undefined\"){\n"+
              "var video_title=flashvars.video_title;\n"+
              "var image_url=flashvars.image_url;\n"+
              "if(typeof(flashvars.quality_1080p)!='undefined'){\n"+
                  "var data={};\n"+
                  "data.title=video_title;\n"+
                  "data.imageUrl=image_url;\n"+
                  "data.url=flashvars.quality_1080p;\n"+
                  "data.quality='1080p';\n"+
                  "resultData.push(data);\n"+
              "}\n"+
              "if(typeof(flashvars.quality_720p)!='undefined'){\n"+
              "var data={};\n"+
                  "data.title=video_title;\n"+
                  "data.imageUrl=image_url;\n"+
              "data.url=flashvars.quality_720p;\n"+
              "data.quality='720p';\n"+
              "resultData.push(data);\n"+
              "}\n"+
              "if(typeof(flashvars.quality_480p)!='undefined'){\n"+
                  "var data={};\n"+
                  "data.title=video_title;\n"+
                  "data.imageUrl=image_url;\n"+
                  "data.url=flashvars.quality_480p;\n"+
                  "data.quality='480p';\n"+
                  "resultData.push(data);\n"+
                  "}\n"+
              "if(typeof(flashvars.quality_240p)!='undefined'){\n"+
                  "var data={};\n"+
                  "data.title=video_title;\n"+
                  "data.imageUrl=image_url;\n"+
                  "data.url=flashvars.quality_240p;\n"+
                  "data.quality='240p';\n"+
                  "resultData.push(data);\n"+
              "}\n"+
              "if(resultData.length>0){\n"+
              "phoenix.OnVideoFound(JSON.stringify(resultData));\n"+
              "}\n"+
              "console.log('pornhub====='+JSON.stringify(resultData));\n"+
            "return true\n"+
              "}\n"+
          "}\n"+
          "}catch(e){\n"+
        "phxVideoLoop();\n"+
      "}\n"+
        "return false;\n"+
      "}\n"+
              "function phxHandleXhamster(){\n" +
                  "if(window.location.host.indexOf('xhamster.com')<0)return false;\n" +
                  "try{\n" +
                  "var mp4;\n"+
                    "try {mp4 = window.initials.xplayerSettings.sources.standard.mp4;}catch (e) {}\n" +
                    "if(typeof(mp4)!='undefined'){\n" +
                      "var title=\"\";\n" +
                      "var img=\"\";\n" +
                      "try {\n"+
                          "title = window.initials.videoEntity.title;\n" +
                          "img = window.initials.videoEntity.thumbBig;\n" +
                        "} catch (e) {}\n" +
                      "var resultData=[];\n" +
                      "for (var i=0;i<mp4.length;i++){\n" +
                      "var data={};\n" +
                      "data.title=title;"+
                      "data.imageUrl=img;\n" +
                      "data.url=mp4[i].fallback;\n" +
                      "data.quality=mp4[i].label;\n" +
                      "resultData.push(data);\n" +
                      "}\n" +
                        "if(resultData.length>0){\n" +
                        "phoenix.OnVideoFound(JSON.stringify(resultData));\n" +
                        "}\n" +
                        "console.log('pornhub====='+JSON.stringify(resultData));\n" +
                      "return true\n" +
                  "}\n" +
                    "}catch(e){\n" +
                    "console.log('phxHandleXhamster...'+e.toString())\n"+
                    "phxVideoLoop();\n" +
                "}\n" +
                "return false;\n" +
            "}\n" +
        "function phxHandlerRedTube(){\n"+
                "if(window.location.host.indexOf('redtube.com')<0) return false;\n" +
                "try {\n" +
                    "var itemID=\"\";\n" +
                    "if (document.querySelector('.rt_player')!= null) {\n" +
                        "itemID = document.querySelector('.rt_player').getAttribute(\"id\");\n" +
                        "if (itemID != null) {\n" +
                            "var player=eval(\"page_params.video_player_setup.\"+itemID);\n" +
                            "if(typeof(player)!='undefined'){\n" +
                                "var resultData=[];\n" +
                                "var img=player.playervars.image_url;\n" +
                                "var title=player.playervars.video_title;\n" +
                                "var quality_240p_url=player.playervars.quality_240p;\n" +
                                "var quality_480p_url=player.playervars.quality_480p;\n" +
                                "var quality_720p_url=player.playervars.quality_720p;\n" +
                                "var quality_1280_url=player.playervars.quality_1280;\n" +
                                "if(typeof(quality_1280_url)!=\"undefined\"){\n" +
                                "var data={};\n" +
                                "data.title=title;"+
                                "data.imageUrl=img;\n" +
                                "data.url=quality_1280_url;\n" +
                                "data.quality='1280p';\n" +
                                "resultData.push(data);\n" +
                                "}\n" +
                                "if(typeof(quality_720p_url)!=\"undefined\"){\n" +
                                    "var data={};\n" +
                                    "data.title=title;"+
                                    "data.imageUrl=img;\n" +
                                    "data.url=quality_720p_url;\n" +
                                    "data.quality='720p';\n" +
                                    "resultData.push(data);\n" +
                                "}\n" +
                                "if(typeof(quality_480p_url)!=\"undefined\"){\n" +
                                    "var data={};\n" +
                                    "data.title=title;"+
                                    "data.imageUrl=img;\n" +
                                    "data.url=quality_480p_url;\n" +
                                    "data.quality='480p';\n" +
                                    "resultData.push(data);\n" +
                                 "}\n" +
                                 "if(typeof(quality_240p_url)!=\"undefined\"){\n" +
                                    "var data={};\n" +
                                             "data.title=title;"+
                                             "data.imageUrl=img;\n" +
                                             "data.url=quality_240p_url;\n" +
                                             "data.quality='240p';\n" +
                                             "resultData.push(data);\n" +
                                  "}\n" +
                                  "if(resultData.length>0){\n" +
                                    "phoenix.OnVideoFound(JSON.stringify(resultData));\n" +
                                  "}\n" +
                                 "console.log('redtube====='+JSON.stringify(resultData));\n" +
                                  "return true\n" +
                            "}\n" +
                        "}\n" +
                    "}\n" +
                "}catch(e){\n" +
                "console.log('phxHandlerRedTube...'+e.toString())\n"+
                "phxVideoLoop();\n" +
              "}\n" +
              "return false;\n" +
        "}\n"+
          "function phxHandlerYouporn(){\n"+
              "if(window.location.host.indexOf('youporn.com')<0) return false;\n" +
              "try{\n" +
                "var img=\"\";\n" +
                "var title=\"\";\n" +
                "try{\n" +
                    "img=page_params.videoPlayer.playerParams.mainRoll.poster;\n" +
                    "title=page_params.videoPlayer.playerParams.mainRoll.title;\n" +
                "}catch(e){\n" +
                    "console.log(e);\n" +
                "}\n" +
                "if(typeof(page_params)!=\"undefined\"&&typeof(page_params.videoPlayer)!=\"undefined\"){\n" +
                    " var mediaDefinition=page_params.videoPlayer.mediaDefinition;\n" +
                    "var resultData=[];\n" +
                    "for(var i=0;i<mediaDefinition.length;i++){\n" +
                        "if(mediaDefinition[i].format=='mp4'){\n" +
                            "var data={};\n" +
                            "data.title=title;"+
                            "data.imageUrl=img;\n" +
                            "data.url=mediaDefinition[i].videoUrl;\n" +
                            "data.quality=mediaDefinition[i].quality;\n" +
                            "resultData.push(data);\n" +
                       "}\n" +
                    "}\n" +
                    "if(resultData.length>0){\n" +
                        "phoenix.OnVideoFound(JSON.stringify(resultData));\n" +
                    "}\n" +
                    "console.log('pornhub====='+JSON.stringify(resultData));\n" +
                    "return true;\n" +
                 "}\n" +
              "}catch(e){\n" +
              "console.log('phxHandlerRedTube...'+e.toString())\n"+
              "phxVideoLoop();\n" +
            "}\n" +
            "return false;\n" +
              "}\n" +
              "function phxHandlerVideo(){\n" +
              "if(window.location.host.indexOf('waploaded.com')<0) return false;\n" +
              "var array=document.querySelectorAll('a');\n" +
                "for(var i=0;i<array.length;i++){\n" +
                  "var url=array[i].href;\n" +
                  "var download=array[i].getAttribute(\"download\");\n" +
                  "if(download&&(url.indexOf('.mp4')>=0||url.indexOf('.mp3')>=0)){\n" +
                    "phxCommitVideoUrl(url,document.title,'');\n" +
                    "return true;\n" +
                  "}\n" +
                "}\n" +
                "return false;\n" +
            "}";
  }
  public static String getVideoSpiderRestartJs(){
    // This does nothing unless getVideoSpiderJs was injected first. The tick count is set to the
    // limit minus 1, which gives exactly two more scans: one at 3000ms, then one more 2000ms
    // later.
    return "if(typeof(phxVideoSpiderRestart)!=\"undefined\"){"+
    "phxVideoSpiderRestart();"+
    "}";
  }
  public static String getYoutubeJs(){
    // The var __phx_tick__ is hoisted, so only the first injection starts the 500ms interval. Once
    // #player holds a <video>, its content is replaced by an inline image, and a click sends the
    // page URL to onYoutubeVideoPlay. Timer ids 0–99 other than the interval are then cleared.
    // Browsers share one id pool between timeouts and intervals, so the page's pending intervals
    // with those ids stop as well.
    return "if(typeof(__phx_tick__)==\"undefined\"){\n" +
    "var __phx_tick__=0;\n" +
    "var phxIntervalId=setInterval(\"phxYoutubeCustomer();\",500);\n" +
    "function phxYoutubeCustomer(){\n" +
      "var phxplayer=document.getElementById(\"player\");\n" +
      "if(typeof(phxplayer)==\"undefined\"||phxplayer==null) return;\n" +
      "var v= phxplayer.getElementsByTagName('video');\n" +
      "if(v.length>0) {\n" +
        "phxplayer.innerHTML='<img src=\"data:image/webp;base64,UklGRoYJAABXRUJQVlA4WAoAAAAQAAAA7wAAqAAAQUxQSLgEAAABd8egbSNJ5/Bnvf8hiIj8XOY2ss1jEDLnJlN+yhwycgq5CaB229qxt7pi27Zt27ZT22ZUt1Hdvqht27Ztt3HuP/H6DfanM05E/yeA+k0VdX19Kxt3T//wkPik1KL8spHDRk6ZOml2TU3N0ubGxlUb+BwOZ9OOQ/slPriXs5nD4fJaVjY2raqtqVk4dfK0cUNHDikozklKigwN9vJ2sDHV11ZVoIFaUcfU0SsoIb14yPgZtUtbN207cOrctTtPX3z40tbWy/rrzrafn948e3Dz0rlju/jrVtXPnTy6PCc52t/FUl+tP1Ix8YnNGjq5ppG3/+z1x29/dbJBZM+/Ty/vXTyxY239rNFFySF2un1NP3zUyqNXP3SywfOfB+e5czOd1PqE+fDdz/6ywfqn64tD5c1/Sycb7N8fpiRH4QcYhG+mKsqJdiuD8WmEXMz+wpA84ykz3VMMzUoZaT1ieFbJxPklQ3SGDHK6GaYHpebOYF0rrce4sHTprGPI2kqjmkH7Rgpqndiw6ZItY+D26kmiyeAdI8lQfF5J8hgfliJeIAP4rHg7EWJ24pgwiBvFGY3RB3HOYcQCRRn3grRc1GgG8ntR+1Bi1iIewhQkTP0PTOOFhTGYDwsbj9MHYZtxYnZC7gJVJKDXDVSDgA8DmiuQgNRJgeFIPRJYiNQfTSJaixRzIKJDUAUT0U2ocokU3kI1lki/A6oFRE4M6haicKz2EWVjdZloGFYPiaZh9UGJlmPVZUocrJgbHQQriM6DFU/3wCpReAPWaI0fYE0z6QarwYWB3eqPFj8CrQPJaJ3OQ+t8JVqXR6J1bTxat2agdbcWrUcL0Hq4FK1nzWi9akTr5f//+++PJrReLUfr+QK0Htai9XgGWvcmonV7FFrXq9G6ko/W+VS0zkShdTgAra1uaK017wFridYvsGYpvgNrLD0Eq4IugZVMR8AKJT5YHrQKqx4zmoXVFxUaidUTonysrhJFYXWIyBWrNURGXVDVESl+gGoCEd2BqpCIjkIVTkQboXIhonqk2nWJaDRSz4mI0pA6K+CP1DYBE6SWCtAToCqFbAPKQ8h0nL4rCYnD6QwJ1WmHaaYwegZTpIgTMDmImIbSd2URNiitI9E3QUoQYyZGv5XEcMCIR+KegshXrESEbpP4nwCqlGA6Pt+VJDDCZw5Juh0eC4lM0Wkhyedi06YmBToGTTBJU+UrMONIugm4nCRpT0TlhpbUKLodko0kS5evgDSQbO1uwlFHMq/5DMWjbJJDzSU4dA0hOXVe9QuDVjuSX8NZdwd9bUsdSM59J596+muw1vt870hT6pM6ARV1Wy996BpEdXy4um1mqhX1cRXT0PKa5VtOX338sa1nENL27fmdC0e4jXUTy1P8jFWof1U1sHQLiEsrGjJhZu2y1Zt3HDpz/vq9Z68/fm/rGAi62759eP3g1qVzR7ZvaqqfP3lkWUZioIeNoSYNvCpa+sbW9l6eQaExScmFBaUjho6bNnleTc3ipUtWNDU2rlm3Zj2Hw+Hv3LF998H9+/cdOXFc3GP79+/ff3DP9h07dvA4HM66NetaVzWtXLJ0UU3N7MmTR4woLcxOigsN9nG1sdDXVKF+EFZQOCCoBAAA0CEAnQEq8ACpAD5RKJFGo6KhoaI12HhwCglnbrzwG2OSTuY8eBYmwB2zBs/i1xM/fSql+Ib/h/w57QHmK/XX9T/fR9Bv/M9QD+q9QBz5P7IfBx+2n60+z1/9NZqAgcNcqxgVpLJnn66ecT6X9gPpJejMGdDgc6dZZ0wbg6tOdhTxdKBk6UALlFhDJpvHscM7cG+DZH8nVnI2r50T/T/VG1JjaT7wMQzlnLGflIkZrQSOKFFEMTMWgo/m8/+L0a2tkpfbOxEBQrnzgoYf0cvKEOH1ZVcAv1OZQf+Uzv/3VwzdATXnSccKJB/RKgHNtiVpaHda76GnrsY3T8pJmCWl9We3rivpZPN3OfdCcefMXhA0bxdZJ6EAAP7w73az++TLproefPe9/4s9KdTxz/+FNfhTX4U14mCpm2rwjazTWo1rviJgG9zj67uzmKHaWVpn2u48xA+1Ho8PeGzv+zn4pfVvCsYq+ES9GmiBdtoZEY5ciQkldkhhzuj02i2cAuVoEmyFDOpU3EfgAtXBiLoAAF2pXQE88KHSMknmr+y/9eP1hPcz9Tl1DVCvkV6CZkEGkAHcefa5XzxgXvJ8quDDW3ly6/Y8dfQM4e6I2mW94rrIP26T795aES2M44vJumseNqPbCfF7rX7goSX4ONOl+k0srutcfNlInpD6Y+kkIW1QLQNTQY2lSxbUmRl+HnZ6V4JMz9sduNNIcpu0nL93c/DeAAhKwUOUJk5ABA0HDjd6sHUw1KMTVEOmczUSP7bWWv807J/6Lph9h+ChX88nihhkGV4VhFqfe2PduQkClh5M77nGx/y3fFK6lX34oano0eT8OLGiBEYxWZliPlTDWobYju2hiU6kE17GCqcFEUUJDFo0BS7mcvXbz0LmcqJoTJ/lfKwc7Sjv4JUEBUuONyGjNzl6YMHhWV+WAaKWnjKEgvJJucwf2/7Zrpt1e/K7UEovtAhm2nNZyZfTtj1zch6c7gQpxKgLRsXqvlzeYA2EfaRt3fNbn4TAxu6GdXpTUg/uon/SYOnh4kBJlq0L6Lr7Av6uXIGz2qNWLN5SXqiymwXcID+gniE7WzyMAgNORGObMmsVZIOBzD2fwGi2c/5TUnahDOZg5RCVmWUsurhI7d46BZTXdgD0rMAAzslGLhg1ZF9dLC6LPXumhnGZ/yw8f8i0FTZh3l+/DK1FVYqzG8ymEyeJdwotldNmCPV11jfn8lOakpVqvI071QV+2ROTe4ltQ0SvaAueDwpwFdRhWUl7zjmT7N/7zQCWG00s0DY9Q0I/h0HhpQ5WK+St2QMaM25JV7/Pkw0K+JSJ0H6BhW4ujma1oiMZZp5cfeiK9kzVfAhB8GdbyolIk0KmOCo7nA2jg7p4MujlZElqGNR6FzUkazFyO5gEiHNhWZLjlo/DeK4XqbkqnbWFCgcZ+MGIZWsogBcLoeHtmPIC4D489ZcU1W6N9i2KSWErhBwAAA8KLqwOno6XwSa9WnMUihJsE2IKWAAIOccYdGz0etxIvLA/jIBvVClus9RhKvKP7loTPlvcQbh4/AwXv4v/AN1muZcTL7K6gS18F9DVEOi6Lm5g7yAAAA==\" style=\"position:absolute; width:48px; left:50%; top:50%; margin-left:-24px; margin-top:-16px;\" />';\n" +
        "phxplayer.onclick=function(){" +
          "phoenix.onYoutubeVideoPlay(window.location.href);" +
        "};\n" +
        "for(var i=0;i<100;i++){\n" +
        "if(i!=phxIntervalId){\n" +
        "clearTimeout(i);" +
        "}\n" +
        "}" +
      "}else{\n" +
        "if(__phx_tick__>=10){\n" +
          "clearInterval(phxIntervalId);\n" +
          "return;\n" +
        "}\n" +
        "if(phxplayer.children.length>=1&&phxplayer.children[0].tagName==\"IMG\"){\n" +
          "__phx_tick__++;\n" +
        "}\n" +
      "}\n" +
    "}\n" +
  "}";
  }
}
